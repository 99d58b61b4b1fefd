// Stand-in for the chat SDK (not served): friend requests and their answers for the signed-in
// account. What happened while the account was signed out is told when it signs in again (or when
// the first listener is added).
package com.hyphenate;

public interface EMContactListener {

    /** username became a contact of the signed-in account. */
    void onContactAdded(String username);

    /** username asked the signed-in account to become a contact. */
    void onContactInvited(String username, String reason);

    /** username accepted the request the signed-in account sent. */
    void onFriendRequestAccepted(String username);
}
