/*
 * Hosts the order history screen: onCreate sets the activity's content to the root of the
 * OrderHistoryActivityBinding layout, read through the LazyBinding wrapper's value.
 */
package digital.riag.appsolution.orderhistory.presentation.orderList

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import delegates.LazyBinding
import orderbinding.OrderHistoryActivityBinding

class OrderHistoryActivity : CompatActivity() {
    private val binding = LazyBinding { OrderHistoryActivityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.value.root)
    }
}
