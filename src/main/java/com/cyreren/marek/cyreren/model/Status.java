/*
 * States of an issue; both Issue constructors start at ACTIVE.
 */
package com.cyreren.marek.cyreren.model;

public enum Status {

    ACTIVE,
    WAITING,
    FINISHED,
    CANCELED
}
