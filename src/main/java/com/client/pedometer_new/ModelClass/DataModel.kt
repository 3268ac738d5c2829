/*
 * Holds a mutable float value paired with a time string.
 */
package com.client.pedometer_new.ModelClass

class DataModel(var  value: Float,var  time: String) {

}
