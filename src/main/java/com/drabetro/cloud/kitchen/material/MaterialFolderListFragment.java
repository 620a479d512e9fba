/*
 * Folder picker for moving or sharing materials of one category. It shows a crumb trail that
 * starts at a root crumb, plus a list of the current crumb's subfolders loaded through
 * KitchenRequest. Tapping a folder or a crumb changes the current crumb and reloads the list.
 * performAction creates a folder there, and confirmAction sends the materials to that folder and
 * closes the host activity with RESULT_OK. The arguments "MaterialList" and "materialCategory"
 * must be present when the view is created.
 */
package com.drabetro.cloud.kitchen.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.drabetro.cloud.kitchen.material.entity.MaterialListEntity;
import com.drabetro.cloud.kitchen.utils.CmsSubscriber;
import com.drabetro.ctmediacloud.KitchenRequest;
import com.ynurl.hhxrong.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * 素材文件夹列表
 */

public class MaterialFolderListFragment extends Fragment implements AdapterView.OnItemClickListener, MaterialCrumbsView.CrumbSelectListener {

    @Bind(R.id.material_crumbs_view)
    MaterialCrumbsView materialCrumbsView;
    @Bind(R.id.material_folder_list_view)
    ListView materialFolderListView;

    /**
     * Ids of the materials being moved or shared; folders with these ids are hidden from the list.
     */
    private List<String> materialList;
    private int materialCategory;
    /**
     * Kept index-aligned with the adapter's names, so a list position maps straight to its folder
     * entity.
     */
    private List<MaterialListEntity.MaterialListItemEntity> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static MaterialFolderListFragment newInstance() {
        return new MaterialFolderListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_folder_list, container, false);
        ButterKnife.bind(this, view);
        // getArguments() must have been set; a null Bundle fails here.
        materialList = (List<String>) getArguments().getSerializable("MaterialList");
        materialCategory = getArguments().getInt("materialCategory");
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        materialFolderListView.setAdapter(adapter);
        materialFolderListView.setOnItemClickListener(this);
        materialCrumbsView.setOnItemClickListener(this);
        // The root crumb, id "0", is pushed before the first load because loadFolders reads the
        // current crumb.
        MaterialListEntity.MaterialListItemEntity root = new MaterialListEntity.MaterialListItemEntity();
        root.setId("0");
        root.setFile_name(getString(R.string.material_root));
        materialCrumbsView.addCrumb(root);
        loadFolders();
        return view;
    }

    private void loadFolders() {
        KitchenRequest.getInstance().requestMaterialList(materialCategory, materialCrumbsView.getCurrent().getId(), MaterialListEntity.class, new CmsSubscriber<MaterialListEntity>(getActivity()) {

            @Override
            public void onSuccess(MaterialListEntity entity) {
                // Both lists are cleared together so positions stay aligned. On failure
                // CmsSubscriber only shows a toast, and the old list stays.
                folders.clear();
                adapter.clear();
                for (MaterialListEntity.MaterialListItemEntity item : entity.getList()) {
                    //只列出文件夹，正在移动的素材不能作为目标
                    if (item.getType() == 5 && !materialList.contains(item.getId())) {
                        folders.add(item);
                        adapter.add(item.getFile_name());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pushing the crumb makes it current, so the reload lists its subfolders.
        materialCrumbsView.addCrumb(folders.get(position));
        loadFolders();
    }

    @Override
    public void onCrumbSelected(MaterialListEntity.MaterialListItemEntity crumb) {
        // Reloads through getCurrent(), which relies on the crumbs view having already made the
        // selected crumb current.
        loadFolders();
    }

    public void performAction(int type) {
        final EditText nameView = new EditText(getActivity());
        // The text is trimmed before createFolder, so a blank entry such as " " arrives empty and
        // is refused; Cancel only dismisses the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.new_folder).setView(nameView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> createFolder(nameView.getText().toString().trim()))
                .show();
    }

    private void createFolder(String name) {
        if (name.length() == 0) {
            Toast.makeText(getActivity(), R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The folder is created under the current crumb (parent "0" at the root), and the list
        // reloads on success to show it.
        KitchenRequest.getInstance().requestCreateFolder(materialCategory, materialCrumbsView.getCurrent().getId(), name, String.class, new CmsSubscriber<String>(getActivity()) {

            @Override
            public void onSuccess(String response) {
                loadFolders();
            }
        });
    }

    /**
     * Action 1 shares and any other value moves; the target is the current crumb's id.
     */
    public void confirmAction(int action) {
        CmsSubscriber<String> subscriber = new CmsSubscriber<String>(getActivity()) {

            @Override
            public void onSuccess(String response) {
                // On failure this never runs: the toast shows and the activity stays open for
                // another choice.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        };
        String target = materialCrumbsView.getCurrent().getId();
        if (action == 1) {
            KitchenRequest.getInstance().requestShareMaterial(materialCategory, materialList, target, String.class, subscriber);
        } else {
            KitchenRequest.getInstance().requestMoveMaterial(materialCategory, materialList, target, String.class, subscriber);
        }
    }
}
