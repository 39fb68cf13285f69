package digital.riag.appsolution.digitalwallet.presentation.giftcard

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.Flow
import walletdata.Wallet

/**
 * Each card added is told under "giftCardListener" and the screen closes: back in the checkout's graph, else its
 * activity finishes with RESULT_OK.
 */
internal suspend fun Flow<Wallet>.collectIn(fragment: Fragment) = collect {
    fragment.setFragmentResult("giftCardListener", bundleOf("balance" to it.balance))
    if (fragment.parentFragment is NavHostFragment) {
        fragment.findNavController().popBackStack()
    } else {
        fragment.requireActivity().run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
