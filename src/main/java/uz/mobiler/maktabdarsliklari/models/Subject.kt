package uz.mobiler.maktabdarsliklari.models

import java.io.Serializable

/** A book as the database holds it under "<language>/<class>/books". */
class Subject(
    var title: String? = null,
    var author: String? = null,
    var year: String? = null,
    var url: String? = null,
) : Serializable
