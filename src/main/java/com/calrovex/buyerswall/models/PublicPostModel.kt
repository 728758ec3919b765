/*
 * Mutable record of one movie's details, with an optional picture.
 */
package com.calrovex.buyerswall.models

data class PublicPostModel(
    var movieId : Int,
    var movieTitle : String,
    var movieViews : Int,
    var releaseDate : String,
    var moviePicture : Int?
) {
    /**
     * The no-argument constructor fills in zeros, empty strings and a null picture.
     */
    constructor() : this(0,"",0,"",null)
}
