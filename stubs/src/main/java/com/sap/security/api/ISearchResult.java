// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

import java.util.Iterator;

/** The unique ids found by a search. */
public interface ISearchResult extends Iterator {

  int SEARCH_RESULT_OK = 0;

  int getState();

  int size();
}
