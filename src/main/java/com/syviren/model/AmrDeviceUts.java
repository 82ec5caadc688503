/*
 * Declares a class with no fields or methods beyond those of Object.
 */
package com.syviren.model;

public class AmrDeviceUts {
}
