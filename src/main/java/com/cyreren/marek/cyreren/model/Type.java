/*
 * Kinds of issue, FIX, ADD or REMOVE, held in Issue.
 */
package com.cyreren.marek.cyreren.model;

public enum Type {

    FIX,
    ADD,
    REMOVE

}
