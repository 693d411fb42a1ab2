package gameserver;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.function.ToIntFunction;

/**
 * A stand-in for the tank game's server, which is not part of this project. It answers the socket
 * protocol that the client in src/main/java/com/pelvovel speaks: int request codes and fields
 * written with DataOutputStream (writeInt / writeUTF), replies read back with DataInputStream.
 * Every answer is computed from what clients sent before. All state (accounts, garages, tools,
 * the battlefield with its turrets, kill counts) lives in memory and is gone when the server stops.
 *
 * One thread per connection. A connection usually carries one request, but the ranking screen
 * sends three on one connection, so requests are read until the client closes it. A battle
 * (20019) and the nearby-tanks poll (20020) keep their connection for a stream of commands.
 * All state is guarded by synchronizing on the server. Replies are written into a 64 KB buffer
 * under the lock and flushed outside it, so a slow client never holds the lock.
 *
 * Run: java gameserver.GameServer [port, default 30010] [announcement]
 */
public class GameServer {
    static final int OK = 10000, NAME_TAKEN = 4001, BAD_LOGIN = 4002, NO_SLOT = 4003, NO_GOLD = 4004,
            REFUSED = 4005;
    static final int START_GOLD = 20000, SLOT_PRICE = 10000, REPAIR_SECONDS_PER_HP = 6, HIT_EXPERIENCE = 10,
            TURRET_HP = 300, FUEL_SECONDS_PER_UNIT = 60;

    /** A tank on sale. tksd must be at least 2 and tkss above 0: the client divides by both. */
    public record Tank(int tkid, String tkname, int tkhp, int tkml, int tksd, int tkzj, int tkss, int tksy,
            int tkzdl, int tkhc, int tkjg, String info) {}

    /**
     * A tool on sale. Tools 1 and 2 load ammunition (normal and special rounds share the tank's
     * capacity tkzdl, as the garage shows them), 3 and 4 restore hit points, 5 and 6 fuel.
     */
    public record Tool(int toolid, String toolname, int v, String toolinfo, int price) {}

    /** A battle message for 20023. Type 5 (an explosion on the player's own tank) has no text. */
    public record Message(int type, String text) {}

    public static final List<Tank> TANKS = List.of(
            new Tank(1, "猎豹", 300, 400, 54, 20, 30, 300, 40, 60, 8000, "轻型坦克，便宜灵活，新手首选。"),
            new Tank(2, "谢尔曼", 450, 500, 50, 30, 30, 350, 50, 70, 18000, "中型坦克，攻守均衡。"),
            new Tank(3, "T-34", 600, 550, 48, 40, 25, 400, 60, 80, 30000, "中型坦克，装甲坚固，视野开阔。"),
            new Tank(4, "虎式", 800, 700, 40, 60, 20, 450, 70, 90, 50000, "重型坦克，火力强大。"),
            new Tank(5, "鼠式", 1200, 1000, 36, 80, 15, 500, 80, 100, 80000, "超重型坦克，战场上的堡垒。"));
    static final Tank NO_TANK = new Tank(0, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, "");

    public static final List<Tool> TOOLS = List.of(
            new Tool(1, "普通炮弹", 10, "为所选坦克装填10发普通炮弹", 500),
            new Tool(2, "穿甲弹", 5, "为所选坦克装填5发穿甲弹（大招）", 1000),
            new Tool(3, "修理包", 50, "立即为所选坦克恢复50点生命值", 800),
            new Tool(4, "大修理包", 200, "立即为所选坦克恢复200点生命值", 2500),
            new Tool(5, "油桶", 20, "为所选坦克补充20分钟航程", 300),
            new Tool(6, "大油桶", 60, "为所选坦克补充60分钟航程", 800));

    /** A garage slot; the fields mirror the client's cklist. */
    public static class Slot {
        public final int ckid;
        public int isopen, tkid, utkhp, tkhp, tkml, tksd, tkzj, tkss, tksy, utkzdl1, utkzdl2, tkzdl, utkhc,
                tkhc, tkjg, tkret;
        public String tkname = "";
        /** When the running repair ends (System.currentTimeMillis()); 0 when none runs. */
        public long repairEnd;

        Slot(int ckid) {
            this.ckid = ckid;
            isopen = ckid == 1 ? 1 : 0;
        }

        /** Puts a new, full tank into the slot (NO_TANK empties it); the slot stays open. */
        void put(Tank t) {
            tkid = t.tkid();
            tkname = t.tkname();
            utkhp = tkhp = t.tkhp();
            tkml = t.tkml();
            tksd = t.tksd();
            tkzj = t.tkzj();
            tkss = t.tkss();
            tksy = t.tksy();
            tkzdl = t.tkzdl();
            utkzdl2 = tkzdl / 4; // a quarter of the capacity special rounds, the rest normal ones
            utkzdl1 = tkzdl - utkzdl2;
            utkhc = tkhc = t.tkhc();
            tkjg = t.tkjg();
            tkret = 0;
            repairEnd = 0;
        }

        /** Starts (or restarts) a repair of the missing hit points, six seconds each. */
        void startRepair() {
            tkret = (tkhp - utkhp) * REPAIR_SECONDS_PER_HP;
            repairEnd = tkret == 0 ? 0 : System.currentTimeMillis() + tkret * 1000L;
        }

        /** Brings utkhp and tkret up to date with the running repair: one point back per six seconds. */
        void settle() {
            if (repairEnd == 0) {
                return;
            }
            tkret = (int) Math.max(0, (repairEnd - System.currentTimeMillis() + 999) / 1000);
            utkhp = tkhp - (tkret + REPAIR_SECONDS_PER_HP - 1) / REPAIR_SECONDS_PER_HP;
            if (tkret == 0) {
                repairEnd = 0;
            }
        }
    }

    /** A player's tank on the battlefield. hp and the fuel left go back to the slot when the player leaves. */
    public static class Battle {
        public final Slot slot;
        public int hp, side, x, y, rot, turret;
        /** When the tank entered (System.currentTimeMillis()): one unit of fuel burns each minute from then. */
        public long since = System.currentTimeMillis();

        Battle(Slot slot, int side, int x, int y) {
            this.slot = slot;
            this.side = side;
            this.x = x;
            this.y = y;
        }
    }

    public static class Player {
        public final int id;
        public String name, password, email;
        public int gold = START_GOLD, experience, tanksDestroyed, turretsDestroyed;
        public boolean online;
        public final Slot[] slots = {new Slot(1), new Slot(2), new Slot(3), new Slot(4), new Slot(5)};
        /** toolid -> owned count; only counts above 0 are kept. */
        public final Map<Integer, Integer> tools = new TreeMap<>();
        /** null while not in battle. */
        public Battle battle;
        /** Events for 20021: 4 this tank fired, 5 it was hit. */
        public final List<Integer> events = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();

        Player(int id, String name, String password, String email) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.email = email;
        }

        public int level() {
            return 1 + experience / 1000;
        }

        /** The slot with this ckid (1..5), its repair brought up to date, or null. */
        Slot slot(int ckid) {
            Slot s = ckid >= 1 && ckid <= slots.length ? slots[ckid - 1] : null;
            if (s != null) {
                s.settle();
            }
            return s;
        }

        boolean fightsWith(Slot s) {
            return battle != null && battle.slot == s;
        }
    }

    /** Players by id; ids start at 1. Guarded by this. */
    public final Map<Integer, Player> players = new LinkedHashMap<>();
    /**
     * Turrets still standing, by id (negative, so no player has it). Each is a Player that is never in
     * players, with a Battle that neither moves nor shoots; its slot holds the type (tkid 6, 7, 8).
     */
    public final Map<Integer, Player> turrets = new LinkedHashMap<>();
    private final String announcement;
    private final Set<Socket> connections = new HashSet<>();
    private ServerSocket serverSocket;

    public GameServer(String announcement) {
        this.announcement = announcement;
        turret(-1, 6, 0, "中立炮塔", 5000, 5000); // side 0: both sides may shoot it
        turret(-2, 7, 1, "红方炮塔", 4800, 5000);
        turret(-3, 8, 2, "蓝方炮塔", 5200, 5000);
    }

    private void turret(int id, int type, int side, String name, int x, int y) {
        Player t = new Player(id, name, "", "");
        Slot s = t.slots[0];
        s.tkid = type;
        s.tkname = "炮塔";
        s.tkhp = TURRET_HP;
        t.battle = new Battle(s, side, x, y);
        t.battle.hp = TURRET_HP;
        turrets.put(id, t);
    }

    /** A player, or a turret still standing, by id; null for none. */
    private Player target(int id) {
        Player p = players.get(id);
        return p != null ? p : turrets.get(id);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 30010;
        String text = args.length > 1 ? args[1] : "欢迎来到坦克战争！Welcome to Tank War!";
        port = new GameServer(text).start(port);
        System.out.println("game server stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join(); // the accept thread is a daemon: keep the JVM alive
    }

    /** Binds 127.0.0.1 (port 0: any free port), accepts on a daemon thread, returns the bound port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    synchronized (this) {
                        connections.add(socket);
                    }
                    daemon(() -> serve(socket));
                }
            } catch (IOException closed) {
                // close() was called
            }
        });
        return serverSocket.getLocalPort();
    }

    /** Stops accepting and drops every open connection. */
    public void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            synchronized (this) {
                for (Socket socket : connections) {
                    socket.close();
                }
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "game-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream buffer = new BufferedOutputStream(socket.getOutputStream(), 1 << 16);
            DataOutputStream out = new DataOutputStream(buffer);
            while (answer(in.readInt(), in, out)) {
                out.flush();
            }
        } catch (IOException e) {
            // end of stream, a broken connection or an unknown player id: the connection just ends
        } finally {
            synchronized (this) {
                connections.remove(socket);
            }
        }
    }

    /** Reads one request's fields and writes its answer (the caller flushes); false ends the connection. */
    private boolean answer(int code, DataInputStream in, DataOutputStream out) throws IOException {
        switch (code) {
            case 10001 -> login(in.readUTF(), in.readUTF(), out);
            case 10002 -> register(in.readUTF(), in.readUTF(), in.readUTF(), out);
            case 10004 -> {
                out.writeInt(OK);
                out.writeUTF(announcement);
            }
            case 20002 -> tell(in.readInt(), Player::level, out);
            case 20003 -> tell(in.readInt(), p -> p.experience, out);
            case 20004 -> tell(in.readInt(), p -> p.gold, out);
            case 20005 -> garage(in.readInt(), out);
            case 20006 -> ownedTools(in.readInt(), out);
            case 20007 -> {
                in.readInt(); // the shops are the same for everybody
                tankShop(out);
            }
            case 20008 -> {
                in.readInt();
                out.writeInt(TOOLS.size());
                for (Tool t : TOOLS) {
                    writeTool(out, t, t.price());
                }
            }
            case 20009 -> buyTank(in.readInt(), in.readInt(), out);
            case 20010 -> buyTool(in.readInt(), in.readInt(), out);
            case 20015 -> useTool(in.readInt(), in.readInt(), in.readInt(), in.readInt(), out);
            case 20016 -> repair(in.readInt(), in.readInt(), out);
            case 20017 -> sell(in.readInt(), in.readInt(), out);
            case 20018 -> buySlot(in.readInt(), in.readInt(), out);
            case 20019 -> battle(in);
            case 20020 -> nearby(in, out);
            case 20021 -> events(in.readInt(), out);
            case 20022 -> tell(in.readInt(), p -> p.battle == null ? 0 : p.battle.hp, out); // 0 out of battle too
            case 20023 -> messages(in.readInt(), out);
            case 20031 -> heartbeat(in.readInt(), out);
            case 20035 -> addGold(in.readInt(), in.readInt(), out);
            case 20039 -> changeAccount(in.readInt(), in.readUTF(), in.readUTF(), in.readUTF(), out);
            case 20040 -> {
                int id = in.readInt();
                synchronized (this) {
                    String email = player(id).email;
                    out.writeInt(OK);
                    out.writeUTF(email);
                }
            }
            case 20046 -> {
                int id = in.readInt();
                tell(id, p -> p.tanksDestroyed, out);
                tell(id, p -> p.turretsDestroyed, out);
            }
            case 20047, 20048 -> {
                in.readInt(); // the lists are the same for everybody
                ranking(Comparator.comparingInt(p -> code == 20047 ? p.tanksDestroyed : p.turretsDestroyed), out);
            }
            default -> {
                return false;
            }
        }
        return code != 20019 && code != 20020; // their command streams have ended
    }

    /** Answers one int about the player. */
    private synchronized void tell(int id, ToIntFunction<Player> what, DataOutputStream out) throws IOException {
        out.writeInt(what.applyAsInt(player(id)));
    }

    /** The player with this id; an unknown id ends the connection. Call holding the lock. */
    private Player player(int id) throws IOException {
        Player p = players.get(id);
        if (p == null) {
            throw new IOException("no player " + id);
        }
        return p;
    }

    public synchronized Player find(String name) {
        for (Player p : players.values()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** The catalogue entry with this id (ids run 1, 2, ... in list order), or null. */
    private static <T> T byId(List<T> catalogue, int id) {
        return id >= 1 && id <= catalogue.size() ? catalogue.get(id - 1) : null;
    }

    private synchronized void login(String name, String password, DataOutputStream out) throws IOException {
        Player p = find(name);
        boolean ok = p != null && p.password.equals(password);
        out.writeInt(ok ? OK : BAD_LOGIN);
        if (ok) {
            p.online = true;
            out.writeInt(p.id);
            out.writeInt(p.level()); // the client reads and ignores this int
        }
    }

    private synchronized void register(String name, String password, String email, DataOutputStream out)
            throws IOException {
        if (name.isEmpty() || find(name) != null) {
            out.writeInt(NAME_TAKEN);
            return;
        }
        Player p = new Player(players.size() + 1, name, password, email);
        players.put(p.id, p);
        p.online = true;
        out.writeInt(OK);
        out.writeInt(p.id);
    }

    private synchronized void changeAccount(int id, String name, String password, String email,
            DataOutputStream out) throws IOException {
        Player p = player(id), holder = find(name);
        boolean ok = !name.isEmpty() && (holder == null || holder == p);
        if (ok) {
            p.name = name;
            p.password = password;
            p.email = email;
        }
        out.writeInt(ok ? OK : NAME_TAKEN);
    }

    private synchronized void heartbeat(int id, DataOutputStream out) throws IOException {
        player(id).online = true;
        out.writeInt(OK);
    }

    private synchronized void addGold(int id, int amount, DataOutputStream out) throws IOException {
        Player p = player(id);
        out.writeInt(amount > 0 ? OK : REFUSED);
        if (amount > 0) {
            p.gold += amount;
            out.writeInt(p.gold);
        }
    }

    /** 20005: five records; a closed slot stops after isopen, an empty one after tkid. */
    private synchronized void garage(int id, DataOutputStream out) throws IOException {
        for (Slot s : player(id).slots) {
            out.writeInt(s.ckid);
            out.writeInt(s.isopen);
            if (s.isopen == 0) {
                continue;
            }
            out.writeInt(s.tkid);
            if (s.tkid == 0) {
                continue;
            }
            s.settle();
            out.writeUTF(s.tkname);
            for (int v : new int[] {s.utkhp, s.tkhp, s.tkml, s.tksd, s.tkzj, s.tkss, s.tksy, s.utkzdl1,
                    s.utkzdl2, s.tkzdl, s.utkhc, s.tkhc, s.tkjg, s.tkret}) {
                out.writeInt(v);
            }
        }
    }

    private synchronized void ownedTools(int id, DataOutputStream out) throws IOException {
        Player p = player(id);
        out.writeInt(p.tools.size());
        for (var e : p.tools.entrySet()) {
            writeTool(out, byId(TOOLS, e.getKey()), e.getValue());
        }
    }

    private static void writeTool(DataOutputStream out, Tool t, int num) throws IOException {
        out.writeInt(t.toolid());
        out.writeUTF(t.toolname());
        out.writeInt(t.v());
        out.writeUTF(t.toolinfo());
        out.writeInt(num);
    }

    private static void tankShop(DataOutputStream out) throws IOException {
        out.writeInt(TANKS.size());
        for (Tank t : TANKS) {
            out.writeInt(t.tkid());
            out.writeUTF(t.tkname());
            for (int v : new int[] {t.tkhp(), t.tkml(), t.tksd(), t.tkzj(), t.tkss(), t.tksy(), t.tkzdl(),
                    t.tkhc(), t.tkjg()}) {
                out.writeInt(v);
            }
            out.writeUTF(t.info());
        }
    }

    /** 20009: the new tank goes, full, into the first open empty slot. */
    private synchronized void buyTank(int id, int tkid, DataOutputStream out) throws IOException {
        Player p = player(id);
        Tank t = byId(TANKS, tkid);
        Slot free = Arrays.stream(p.slots).filter(s -> s.isopen != 0 && s.tkid == 0).findFirst().orElse(null);
        int code = t == null ? REFUSED : p.gold < t.tkjg() ? NO_GOLD : free == null ? NO_SLOT : OK;
        if (code == OK) {
            p.gold -= t.tkjg();
            free.put(t);
        }
        out.writeInt(code);
    }

    private synchronized void buyTool(int id, int toolid, DataOutputStream out) throws IOException {
        Player p = player(id);
        Tool t = byId(TOOLS, toolid);
        int code = t == null ? REFUSED : p.gold < t.price() ? NO_GOLD : OK;
        if (code == OK) {
            p.gold -= t.price();
            p.tools.merge(toolid, 1, Integer::sum);
        }
        out.writeInt(code);
    }

    /** 20015: the client sends the slot's ckid (1..5) and its whole owned count as num. */
    private synchronized void useTool(int id, int ckid, int toolid, int num, DataOutputStream out)
            throws IOException {
        Player p = player(id);
        Slot s = p.slot(ckid);
        Tool t = byId(TOOLS, toolid);
        int owned = p.tools.getOrDefault(toolid, 0);
        if (s == null || s.tkid == 0 || t == null || num <= 0 || owned < num || p.fightsWith(s)) {
            out.writeInt(REFUSED);
            return;
        }
        int amount = t.v() * num;
        switch (toolid) {
            case 1 -> s.utkzdl1 = Math.min(s.tkzdl - s.utkzdl2, s.utkzdl1 + amount);
            case 2 -> s.utkzdl2 = Math.min(s.tkzdl - s.utkzdl1, s.utkzdl2 + amount);
            case 3, 4 -> {
                s.utkhp = Math.min(s.tkhp, s.utkhp + amount);
                if (s.repairEnd != 0) {
                    s.startRepair(); // only what is still missing is left to repair
                }
            }
            default -> s.utkhc = Math.min(s.tkhc, s.utkhc + amount);
        }
        p.tools.merge(toolid, -num, Integer::sum);
        p.tools.remove(toolid, 0);
        out.writeInt(OK);
    }

    /** 20016 (slot's ckid): refused unless a damaged tank not already under repair is there. */
    private synchronized void repair(int id, int ckid, DataOutputStream out) throws IOException {
        Player p = player(id);
        Slot s = p.slot(ckid);
        boolean ok = s != null && s.tkid != 0 && s.repairEnd == 0 && s.utkhp < s.tkhp && !p.fightsWith(s);
        if (ok) {
            s.startRepair();
        }
        out.writeInt(ok ? OK : REFUSED);
    }

    /** 20017 (slot's ckid): the tank is sold for its full price; the slot stays open. */
    private synchronized void sell(int id, int ckid, DataOutputStream out) throws IOException {
        Player p = player(id);
        Slot s = p.slot(ckid);
        boolean ok = s != null && s.tkid != 0 && !p.fightsWith(s);
        if (ok) {
            p.gold += s.tkjg;
            s.put(NO_TANK);
        }
        out.writeInt(ok ? OK : REFUSED);
    }

    /** 20018 (slot number 1..5). */
    private synchronized void buySlot(int id, int ckid, DataOutputStream out) throws IOException {
        Player p = player(id);
        Slot s = p.slot(ckid);
        int code = s == null ? REFUSED : s.isopen != 0 ? NO_SLOT : p.gold < SLOT_PRICE ? NO_GOLD : OK;
        if (code == OK) {
            s.isopen = 1;
            p.gold -= SLOT_PRICE;
        }
        out.writeInt(code);
    }

    /**
     * 20019: the player enters the battlefield with the tank in slot seletbt; then position (3 x y),
     * hull rotation (4 rot), turret angle (5 angle), shots (7/8 own name, target name, target id,
     * value) until 2 or the end of the connection, when the hit points and fuel go back to the slot. A tank
     * that is missing, under repair or destroyed does not enter: its commands are read and ignored
     * and 20022 answers 0, so the client shows the destroyed dialog and leaves.
     */
    private void battle(DataInputStream in) throws IOException {
        in.readInt(); // always 1
        int id = in.readInt();
        in.readUTF(); // the client's own name, possibly cut to 6 characters: the id counts
        int ckid = in.readInt();
        in.readInt(); // tkid, tkname, utkhp, tkhp as the client last saw them: the slot counts
        in.readUTF();
        in.readInt();
        in.readInt();
        int side = in.readInt(), x = in.readInt(), y = in.readInt();
        Player p;
        Battle b;
        synchronized (this) {
            p = player(id);
            Slot s = p.slot(ckid);
            b = new Battle(s, side, x, y);
            if (s != null && s.tkid != 0 && s.tkret == 0 && s.utkhp > 0) {
                if (p.battle != null) {
                    leave(p); // an earlier battle connection that has not closed yet
                }
                b.hp = s.utkhp;
                p.battle = b;
                p.messages.clear();
            }
        }
        try {
            while (true) {
                int command = in.readInt();
                switch (command) {
                    case 3, 4, 5 -> steer(b, command, in.readInt(), command == 3 ? in.readInt() : 0);
                    case 7, 8 -> {
                        in.readUTF(); // own and target name: the ids count
                        in.readUTF();
                        int target = in.readInt(), value = in.readInt();
                        shoot(p, b, target, command == 8, value);
                    }
                    default -> {
                        return; // 2: leaving
                    }
                }
            }
        } finally {
            synchronized (this) {
                if (p.battle == b) {
                    leave(p);
                }
            }
        }
    }

    /** 3 x y: position, 4 rot: hull rotation, 5 angle: turret angle. */
    private synchronized void steer(Battle b, int command, int value, int y) {
        switch (command) {
            case 3 -> {
                b.x = value;
                b.y = y;
            }
            case 4 -> b.rot = value;
            default -> b.turret = value;
        }
    }

    private void leave(Player p) {
        p.battle.slot.utkhp = p.battle.hp;
        int burnt = (int) ((System.currentTimeMillis() - p.battle.since) / (FUEL_SECONDS_PER_UNIT * 1000L));
        p.battle.slot.utkhc = Math.max(0, p.battle.slot.utkhc - burnt);
        p.battle = null;
        p.events.clear();
    }

    /**
     * A shot (7 normal, 8 special) at a living tank or turret of another side: the value comes off its
     * hit points, one round of that kind off the shooter's slot; both get an event and a message. A
     * destroyed turret is taken off the battlefield.
     */
    private synchronized void shoot(Player p, Battle b, int targetId, boolean special, int value) {
        Player t = target(targetId);
        if (p.battle != b || b.hp == 0 || t == null || t.battle == null || t.battle.side == b.side
                || t.battle.hp == 0 || (special ? b.slot.utkzdl2 : b.slot.utkzdl1) <= 0) {
            return;
        }
        if (special) {
            b.slot.utkzdl2--;
        } else {
            b.slot.utkzdl1--;
        }
        int damage = Math.min(t.battle.hp, Math.max(0, value));
        t.battle.hp -= damage;
        p.experience += HIT_EXPERIENCE;
        p.events.add(4);
        t.events.add(5);
        t.messages.add(new Message(5, ""));
        if (t.battle.hp == 0) {
            if (turrets.remove(t.id) != null) {
                p.turretsDestroyed++;
            } else {
                p.tanksDestroyed++;
            }
            p.messages.add(new Message(1, "你击毁了" + t.name));
            t.messages.add(new Message(1, "你被" + p.name + "击毁"));
        } else {
            p.messages.add(new Message(1, "你击中了" + t.name + "，造成" + damage + "点伤害"));
            t.messages.add(new Message(1, p.name + "击中了你，损失" + damage + "点生命"));
        }
    }

    /** 20020: each "0 x y range" is answered with the other tanks in battle and turrets within range; "1" ends it. */
    private void nearby(DataInputStream in, DataOutputStream out) throws IOException {
        int id = in.readInt();
        while (in.readInt() == 0) {
            int x = in.readInt(), y = in.readInt(), range = in.readInt();
            synchronized (this) {
                List<Player> near = new ArrayList<>();
                List<Player> all = new ArrayList<>(players.values());
                all.addAll(turrets.values());
                for (Player o : all) {
                    if (o.id != id && o.battle != null && Math.hypot(o.battle.x - x, o.battle.y - y) <= range) {
                        near.add(o);
                    }
                }
                out.writeInt(near.size());
                for (Player o : near) {
                    Battle b = o.battle;
                    out.writeInt(o.id);
                    out.writeUTF(o.name);
                    out.writeInt(b.slot.tkid);
                    out.writeUTF(b.slot.tkname);
                    for (int v : new int[] {b.hp, b.slot.tkhp, b.side, b.x, b.y, b.rot, b.turret}) {
                        out.writeInt(v);
                    }
                }
            }
            out.flush();
        }
    }

    /** 20021: the queued events of a tank or turret (any watcher may ask), then cleared. */
    private synchronized void events(int userId, DataOutputStream out) throws IOException {
        Player p = target(userId);
        List<Integer> events = p == null ? new ArrayList<>() : p.events;
        out.writeInt(events.size());
        for (int e : events) {
            out.writeInt(e);
        }
        events.clear();
    }

    private synchronized void messages(int id, DataOutputStream out) throws IOException {
        Player p = player(id);
        out.writeInt(p.messages.size());
        for (Message m : p.messages) {
            out.writeInt(m.type());
            if (m.type() != 5) {
                out.writeUTF(m.text());
            }
        }
        p.messages.clear();
    }

    /** 20047 / 20048: at most 16 players, the highest count first. */
    private synchronized void ranking(Comparator<Player> by, DataOutputStream out) throws IOException {
        List<Player> top = players.values().stream().sorted(by.reversed()).limit(16).toList();
        out.writeInt(top.size());
        for (Player p : top) {
            out.writeUTF(p.name);
            out.writeInt(p.tanksDestroyed);
            out.writeInt(p.turretsDestroyed);
        }
    }
}
