package com.selrator.appex.core.api.user

/**
 * An aggregate response of user behavior-based queries.
 *
 * This is the top level response data structure for a user's behavior (i.e. "while they were driving").
 * It includes both the original inputs used to query the server, as well as the server's response.
 *
 * @property commutes array of commutes derived from driving behavior queried
 * @property query input values used in the query
 */
class UserBehavior(
    val commutes: List<UserCommute>,
    val query: UserBehaviorRequest
) {

    /**
     * Returns a string representation of this object.
     *
     * @return a String representation of this object.
     */
    override fun toString(): String {
        // Builds a brace-wrapped "key: value" form; the commutes list prints through its own
        // toString and the query through UserBehaviorRequest.toString, so the nested output stays
        // in the same style.
        return "{" +
                "commutes: " + commutes + ", " +
                "query: " + query +
                "}"
    }

}
