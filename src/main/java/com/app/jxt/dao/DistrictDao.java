/*
 * Declares DistrictDao with no fields or methods.
 */
package com.app.jxt.dao;

public class DistrictDao {
}
