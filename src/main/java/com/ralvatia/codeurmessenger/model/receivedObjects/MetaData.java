/*
 * Jackson maps the paging block sent with API list responses into this type: the current page,
 * neighbouring pages, the total page count and the total item count.
 */
package com.ralvatia.codeurmessenger.model.receivedObjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaData {
    @JsonProperty("current_page")
    int currentPage;

    /**
     * The neighbouring page numbers are Integer rather than int, so a missing or null value stays
     * null instead of becoming 0.
     */
    @JsonProperty("next_page")
    Integer nextPage;

    @JsonProperty("prev_page")
    Integer previousPage;

    @JsonProperty("total_pages")
    int totalPages;

    @JsonProperty("total_count")
    int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public Integer getPreviousPage() {
        return previousPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
