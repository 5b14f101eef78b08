package com.amap.api.services.core;

/**
 * Stand-in for the Amap search SDK (its service and key cannot be had here): the error a search
 * can throw.
 */
public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
