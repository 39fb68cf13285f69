package digital.riag.appsolution.models.ecom.tracking

/**
 * The tracking action an error may carry (ErrorDTO.trackingAction); nothing reads its fields yet.
 */
class TrackingActionDTO
