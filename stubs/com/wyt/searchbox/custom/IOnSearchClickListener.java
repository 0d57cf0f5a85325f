/* Stand-in for the SearchDialog library's listener (not served here): a small working replacement, written from its callers. */
package com.wyt.searchbox.custom;

public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}
