/*
 * Keeps four String values, so OfferPrice and TotalCount stay unparsed text.
 */
package com.calrovex.buyerswall.models

import java.io.Serializable

data class Messages(
    var BusinessId: String,
    var BusinessName: String,
    var OfferPrice: String,
    var TotalCount: String
) : Serializable
