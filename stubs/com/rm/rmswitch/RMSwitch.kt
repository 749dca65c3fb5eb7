// Stand-in for the RMSwitch library, which no registry here serves: a switch that tells its
// observers whenever its state changes, when set or when a tap flips it.
package com.rm.rmswitch

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

class RMSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {
    private val observers = ArrayList<RMSwitchObserver>()

    init {
        setOnCheckedChangeListener { _, checked ->
            observers.forEach { it.onCheckStateChange(this, checked) }
        }
    }

    fun addSwitchObserver(observer: RMSwitchObserver) {
        observers.add(observer)
    }

    interface RMSwitchObserver {
        fun onCheckStateChange(switch: RMSwitch, isChecked: Boolean)
    }
}
