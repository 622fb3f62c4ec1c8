/*
 * Keeps one instance, created eagerly when the class loads, and hands it out through getInstance.
 */
package com.ixlavio.vehiclecheck.BaseClasses;

public class SingletonClass {

    private static final SingletonClass ourInstance = new SingletonClass();

    public static SingletonClass getInstance() {
        return ourInstance;
    }
}
