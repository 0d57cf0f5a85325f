/* Stand-in for JPush (push service; not served here, not rebuilt): the answer to setting an alias. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0: the alias is set. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
