package com.cyreren.marek.cyreren.model;

/**
 * A home's location: xCoor is the latitude and yCoor the longitude.
 */
public class Coordinates {

    private double xCoor;
    private double yCoor;

    /**
     * Needed to build the bean back from the database. Both values start at 0, which MyHomeActivity
     * treats as unset.
     */
    public Coordinates(){
        xCoor = 0;
        yCoor = 0;
    }

    public Coordinates(double xCoor, double yCoor) {
        this.xCoor = xCoor;
        this.yCoor = yCoor;
    }

    public double getxCoor() {
        return xCoor;
    }

    public void setxCoor(double xCoor) {
        this.xCoor = xCoor;
    }

    public double getyCoor() {
        return yCoor;
    }

    public void setyCoor(double yCoor) {
        this.yCoor = yCoor;
    }
}
