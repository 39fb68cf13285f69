package resultcontract

/** Starts a screen for its result. */
typealias StartScreenForResult = androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
