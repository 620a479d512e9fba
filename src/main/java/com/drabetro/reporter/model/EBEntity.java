/*
 * Immutable event holding one int operator code, such as the EBOperator constants.
 */
package com.drabetro.reporter.model;

public class EBEntity {

    private int operator;

    public EBEntity(int operator) {
        this.operator = operator;
    }

    public int getOperator() {
        return operator;
    }
}
