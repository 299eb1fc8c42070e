// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.friend.FriendService): the signed-in user's friends.
package com.netease.nimlib.sdk.friend;

import java.util.List;

public interface FriendService {
    List<String> getFriendAccounts();
}
