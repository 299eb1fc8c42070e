// Stand-in for the NIM instant-messaging SDK: the local service behind NIMClient.getService (sign-in, profiles, friends, teams, messages, observers), with no server.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in succeeds for any non-empty account and token (the stand-in checks no password) and
 * fails with code 302 otherwise. Answers go to the callbacks on the main thread, as the SDK's do.
 * Requests that need a signed-in user fail with code 1000 before sign-in. Nothing is sent
 * anywhere and nothing ever comes in, so the unread counts stay 0. With no server to keep them,
 * the friends are made here: the peer of a P2P message sent and the other members of a team,
 * the peers of the latest messages first.
 */
final class NimStandIn implements AuthService, AuthServiceObserver, MsgService, SystemMessageObserver,
        TeamService, UserService, FriendService {

    static final int CODE_WRONG_ACCOUNT_OR_TOKEN = 302;
    static final int CODE_NOT_LOGGED_IN = 1000;

    private Handler mainHandler;
    private Context context;
    private SDKOptions options;
    private NimStrings strings;
    private boolean notificationOn;

    private volatile LoginInfo loginInfo;
    private volatile StatusCode status = StatusCode.UNLOGIN;

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<OnlineClient>>> clientObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<Integer>> sysUnreadObservers = new CopyOnWriteArrayList<>();
    private final List<MsgAttachmentParser> attachmentParsers = new CopyOnWriteArrayList<>();
    private final List<IMMessageFilter> messageFilters = new CopyOnWriteArrayList<>();

    private final Map<String, NimUserInfo> users = new LinkedHashMap<>();
    private final List<String> friends = new ArrayList<>();
    private final Map<String, Map<String, TeamMember>> teams = new LinkedHashMap<>();
    private int teamCount;
    private final List<IMMessage> messages = new ArrayList<>();

    synchronized void init(Context context, SDKOptions options) {
        this.context = context;
        this.options = options;
    }

    void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    void setStrings(NimStrings strings) {
        // Kept but never read here; the SDK uses these strings in the status-bar notifications it
        // shows.
        this.strings = strings;
    }

    String getAccount() {
        LoginInfo info = loginInfo;
        return info == null ? null : info.getAccount();
    }

    private synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private <T> void notifyAll(List<Observer<T>> observers, final T event) {
        for (final Observer<T> observer : observers) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** A request answered on the main thread once its callback is set. */
    private final class Answer<T> implements InvocationFuture<T> {
        private final boolean success;
        private final T result;
        private final int code;

        Answer(T result) {
            this.success = true;
            this.result = result;
            this.code = 200;
        }

        Answer(int failCode) {
            this.success = false;
            this.result = null;
            this.code = failCode;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            handler().post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }
    }

    // ----- AuthService -----

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return new Answer<>(CODE_WRONG_ACCOUNT_OR_TOKEN);
        }
        loginInfo = info;
        synchronized (this) {
            if (!users.containsKey(info.getAccount())) {
                users.put(info.getAccount(), new Profile(info.getAccount()));
            }
        }
        setStatus(StatusCode.LOGINED);
        return new Answer<>(info);
    }

    @Override
    public void logout() {
        loginInfo = null;
        setStatus(StatusCode.UNLOGIN);
    }

    private void setStatus(StatusCode code) {
        if (status != code) {
            status = code;
            notifyAll(statusObservers, code);
        }
    }

    // ----- AuthServiceObserver -----

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        // Observers are kept but never notified here, since no other client exists; the SDK tells
        // them when other clients of the same account go online or offline.
        register(clientObservers, observer, register);
    }

    // ----- MsgService -----

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (loginInfo == null) {
            return new Answer<>(CODE_NOT_LOGGED_IN);
        }
        synchronized (this) {
            if (!messages.contains(message)) {
                messages.add(message);
            }
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                befriend(message.getSessionId(), true);
            }
        }
        return new Answer<>((Void) null);
    }

    @Override
    public synchronized List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage m : messages) {
            if (m.getSessionType() == sessionType && sessionId != null && sessionId.equals(m.getSessionId())) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public int getTotalUnreadCount() {
        return 0;
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        // Parsers are stored and never called, since no message arrives here; the SDK uses them to
        // decode the custom attachments of incoming messages.
        attachmentParsers.add(parser);
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        messageFilters.add(filter);
    }

    // ----- SystemMessageObserver -----

    @Override
    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        register(sysUnreadObservers, observer, register);
    }

    // ----- TeamService -----

    /** The team gets an id of its own ("1", "2", ...) and the signed-in user plus members. */
    @Override
    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                             String postscript, List<String> members) {
        // type and postscript are ignored here, and the team holds every listed member at once;
        // the SDK makes a normal or an advanced team according to type.
        LoginInfo info = loginInfo;
        if (info == null) {
            return new Answer<>(CODE_NOT_LOGGED_IN);
        }
        final String id;
        final String name;
        synchronized (this) {
            id = String.valueOf(++teamCount);
            Serializable n = fields == null ? null : fields.get(TeamFieldEnum.Name);
            name = n == null ? id : n.toString();
            Map<String, TeamMember> team = new LinkedHashMap<>();
            team.put(info.getAccount(), new Member(id, info.getAccount()));
            for (String account : members) {
                team.put(account, new Member(id, account));
                befriend(account, false);
            }
            teams.put(id, team);
        }
        return new Answer<Team>(new Team() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }
        });
    }

    @Override
    public InvocationFuture<Void> addMembers(String teamId, List<String> accounts) {
        // A team id not known yet is made on the spot here, where the SDK would fail the request
        // for a team that does not exist.
        if (loginInfo == null) {
            return new Answer<>(CODE_NOT_LOGGED_IN);
        }
        synchronized (this) {
            Map<String, TeamMember> members = teams.get(teamId);
            if (members == null) {
                members = new LinkedHashMap<>();
                teams.put(teamId, members);
            }
            for (String account : accounts) {
                if (!members.containsKey(account)) {
                    members.put(account, new Member(teamId, account));
                }
                befriend(account, false);
            }
        }
        return new Answer<>((Void) null);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        if (loginInfo == null) {
            return new Answer<>(CODE_NOT_LOGGED_IN);
        }
        synchronized (this) {
            Map<String, TeamMember> members = teams.get(teamId);
            return new Answer<List<TeamMember>>(members == null
                    ? new ArrayList<TeamMember>() : new ArrayList<>(members.values()));
        }
    }

    // ----- UserService -----

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    /** The stand-in has no directory to ask: a profile not held yet is made from the account alone. */
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        synchronized (this) {
            for (String account : accounts) {
                NimUserInfo user = users.get(account);
                if (user == null) {
                    user = new Profile(account);
                    users.put(account, user);
                }
                result.add(user);
            }
        }
        return new Answer<>(result);
    }

    // ----- FriendService -----

    /** Makes account a friend of the signed-in user, with a profile made from the account alone; first when messaged. */
    private synchronized void befriend(String account, boolean messaged) {
        if (account != null && !account.equals(getAccount())) {
            if (messaged) {
                friends.remove(account);
                friends.add(0, account);
            } else if (!friends.contains(account)) {
                friends.add(account);
            }
            if (!users.containsKey(account)) {
                users.put(account, new Profile(account));
            }
        }
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        return new ArrayList<>(friends);
    }

    private static final class Profile implements NimUserInfo {
        private final String account;

        Profile(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            // Always null here, as is the avatar below; the SDK gives the profile's nickname and
            // avatar URL.
            return null;
        }

        @Override
        public String getAvatar() {
            return null;
        }
    }

    private static final class Member implements TeamMember {
        private final String tid;
        private final String account;

        Member(String tid, String account) {
            this.tid = tid;
            this.account = account;
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getTeamNick() {
            return null;
        }
    }
}
