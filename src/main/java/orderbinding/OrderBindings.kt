package orderbinding

import android.view.LayoutInflater
import android.view.View
import at.billa.service.R

/** The binding of layout order_history_activity (the order list fragment's container). */
class OrderHistoryActivityBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) = OrderHistoryActivityBinding(inflater.inflate(R.layout.order_history_activity, null, false))
    }
}

/** The binding of layout order_details_activity: rootContainer holds the details fragment. */
class OrderDetailsActivityBinding private constructor(val root: View, val rootContainer: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): OrderDetailsActivityBinding {
            val root = inflater.inflate(R.layout.order_details_activity, null, false)
            return OrderDetailsActivityBinding(root, root.findViewById(R.id.rootContainer))
        }
    }
}
