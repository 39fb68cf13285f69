package addressform

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import at.billa.service.R

/** The binding of the address form's header (layout fragment_add_address): its toolbar and address heading. */
class AddressFormHeaderBinding(root: View) {
    val toolbarTitle: Toolbar = root.findViewById(R.id.addressToolbar)
    val addressInput: TextView = root.findViewById(R.id.addressInput)
}

/** The binding of layout fragment_add_address: the header, the fields, the error and the buttons. */
class AddAddressBinding private constructor(val root: View) {
    val header = AddressFormHeaderBinding(root)
    val name: EditText = root.findViewById(R.id.addressName)
    val street: EditText = root.findViewById(R.id.addressStreet)
    val zip: EditText = root.findViewById(R.id.addressZip)
    val city: EditText = root.findViewById(R.id.addressCity)
    val phone: EditText = root.findViewById(R.id.addressPhone)
    val error: TextView = root.findViewById(R.id.addressError)
    val save: Button = root.findViewById(R.id.addressSave)
    val cancel: Button = root.findViewById(R.id.addressCancel)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            AddAddressBinding(inflater.inflate(R.layout.fragment_add_address, parent, false))
    }
}
