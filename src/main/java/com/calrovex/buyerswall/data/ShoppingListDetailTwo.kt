/*
 * Holds one shopping-list entry linking a business to a product, with its unit, currency and price
 * figures.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable

/**
 * Every price, rate and id is stored as a String, so callers must parse values before doing
 * arithmetic.
 */
data class ShoppingListDetailTwo(
    var BusinessId: String,
    var BusinessName: String,
    var ProductId: String,
    var ProductName: String,
    var UnitPriceCurrencyId: String,
    var UnitPrice: String,
    var UnitId: String,
    var UnitValue: String,
    var CurrencyId: String,
    var SaleRate: String,
    var ProductMRP: String,

): Serializable
