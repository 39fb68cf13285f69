package exponea

/** Maps the push/CRM SDK's app inbox messages for the screens; the app inbox shows only its consent dialog so far. */
class ExponeaMapper

/** The captions of the SDK's screens; the app inbox's consent dialog takes its texts from the app's resources. */
class CaptionService
