package digital.riag.appsolution.models.response

/**
 * One milestone of MilestoneDTOList; nothing reads its fields yet.
 */
class MilestoneDTO
