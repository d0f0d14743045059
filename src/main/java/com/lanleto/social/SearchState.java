package com.lanleto.social;

/**
 * Order matters: advanceState moves to the next constant by ordinal.
 */
enum SearchState{
	INITIALIZED,
	DONE_VALIDATING, // validating what facebook sends us
	DONE_FIRST_ITERATION, // Finished search by phone for facebook
	DONE_SECOND_ITERATION, // finished search by other properties (company/name) for everyone
	DONE_WEEDING, // finished removing duplicates/empties from the set
	DONE
}
