// Stand-in for the LikeButton library, which no registry here serves: a heart whose tap flips
// isLiked and tells the listener.
package com.like

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

interface OnLikeListener {
    fun liked(likeButton: LikeButton?)
    fun unLiked(likeButton: LikeButton?)
}

class LikeButton(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var onLikeListener: OnLikeListener? = null

    var isLiked = false
        set(value) {
            field = value
            text = if (value) "♥" else "♡"
        }

    init {
        isLiked = false
        textSize = 28f
        setOnClickListener {
            isLiked = !isLiked
            if (isLiked) onLikeListener?.liked(this) else onLikeListener?.unLiked(this)
        }
    }

    fun setOnLikeListener(listener: OnLikeListener) {
        onLikeListener = listener
    }
}
