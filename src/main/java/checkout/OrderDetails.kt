package checkout

/** How the order confirmation ends: its title, the dismiss button's title and what the button does (null: close). */
data class OrderDetailsFlowModel(val onResult: (() -> Unit)?, val dismissButtonTitle: String?, val titleResId: Int?)

data class OrderDetails(val orderDetailsFlowModel: OrderDetailsFlowModel?)
