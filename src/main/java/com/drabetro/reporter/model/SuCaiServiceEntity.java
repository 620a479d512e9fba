/*
 * Event carrying one stop flag; the tests post it with true to stop the upload service.
 */
package com.drabetro.reporter.model;

public class SuCaiServiceEntity {

    private boolean stop;

    public SuCaiServiceEntity(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
