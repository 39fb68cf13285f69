package contracts

/** Starts a screen for its result. */
typealias ResultContract = androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
