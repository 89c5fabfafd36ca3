package com.selrator.appex.core.api.trips

class TripPaging(
    private val totalTripsInQuery: Int,
    val currentPageIndex: Int
    ) {

    /**
     * Page index is zero-based and the page number one-based, e.g. index 0 is page 1.
     */
    val currentPageNumber: Int = (currentPageIndex + 1)

    // 25 trips per page; a partly filled last page still counts as a page
    val totalPageCount: Int by lazy {
        // For example 26 trips gives (26 + 24) / 25 = 2 pages, and 0 to 25 trips, including zero,
        // give 1 page.
        if (totalTripsInQuery > 25) ((totalTripsInQuery + 24) / 25)
        else 1
    }

    override fun toString(): String {
        return "{currentPageIndex: $currentPageIndex, currentPageNumber: $currentPageNumber, totalPageCount: $totalPageCount}"
    }
}
