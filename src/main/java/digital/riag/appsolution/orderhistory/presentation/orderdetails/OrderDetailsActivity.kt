/*
 * Hosts the order details screen: it reads the order number from its starting intent and places an
 * OrderDetailsFragment built for that number into the layout's root container.
 */
package digital.riag.appsolution.orderhistory.presentation.orderdetails

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import delegates.LazyBinding
import digital.riag.appsolution.orderhistory.presentation.orderList.OrderConst
import orderbinding.OrderDetailsActivityBinding

class OrderDetailsActivity : CompatActivity() {

    private val binding = LazyBinding { OrderDetailsActivityBinding.inflate(layoutInflater) }
    private val orderNumber = LazyBinding { intent.getStringExtra(OrderConst.IntentExtraKeys.OrderNumber) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.value.root)

        // This runs only on first creation. After recreation the fragment manager restores the
        // earlier fragment, and replacing it again would swap in a new instance.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                this.replace(
                    binding.value.rootContainer.id,
                    OrderDetailsFragment.newInstance(orderNumber.value),
                )
            }
        }
    }
}
