/*
 * A Serializable data class holding one address with its city id and pincode.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable

data class Area(
    var cityId: String,
    var addressValue: String,
    var addressId: String,
    var pincode: String
) : Serializable
