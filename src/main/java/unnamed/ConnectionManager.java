package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *
 * Manages database connections and statements
 *
 */
public class ConnectionManager {

    public static final int MAX_ROWS = 10000;

    private static boolean initialized;

    public static boolean forceCommit;

    public static boolean isInitialized() {
        return initialized;
    }
    public static void setInitialized(boolean initialized) {
        ConnectionManager.initialized = initialized;
    }

    /** Low-level DB url */
    protected String url;
    public String getUrl() {
        return url;
    }

    /** Friendly name of this connection */
    protected String name;
    public String getName() {
        return name;
    }

    /** Addresses keyed by url */
    protected PropertyMap urls = new PropertyMap();

    /** All created statements */
    protected Map<String, Map<Describable, ThreadLocalPool<Statement>>> statements = new HashMap<>();

    /** Open connections keyed by url */
    @NotNull
    protected Map<String, Connection> connections = new HashMap<>();

    /** Connection properties keyed by url */
    protected PropertyMap properties = new PropertyMap();

    /** Owner of this connection manager */
    protected Account owner;

    /** @return Owner of this connection manager */
    public Account getOwner() {
        return owner;
    }

    /** Settings: the database's JDBC address, its user and password */
    public static final String URL_PROPERTY = "db.url";
    public static final String USER_PROPERTY = "db.user";
    public static final String PASSWORD_PROPERTY = "db.password";

    public ConnectionManager (Account owner, String url, String name) {
        this.url = url;
        this.name = name;
        this.owner = owner;
        // The address and the connection properties of the url come from the settings
        urls.put(url, System.getProperty(URL_PROPERTY, "jdbc:h2:" + Environment.getDataRoot().resolve("database")));
        Properties props = new Properties();
        props.setProperty("user", System.getProperty(USER_PROPERTY, ""));
        props.setProperty("password", System.getProperty(PASSWORD_PROPERTY, ""));
        properties.put(url, props);
    }
    /**
    * @param column_name Column name (not used by the query)
    * @param table_name Table name to query
    * @return <code>true</code> if the query on the specified table returns no row
    * or a first value of zero, <code>false</code> otherwise or on error
    */
    public boolean isCountZero (String column_name, String table_name) {
        try {
            Statement s_i =  getStatement(getUrl(), StatementType.SIMPLE);
            s_i.execute(strings[25]+table_name);
            ResultSet rs = s_i.getResultSet();
            if (rs.next()) {
                return rs.getInt(1)==0;
            }
            else return true;
        }
        catch (Exception e) {
            Log.logger.fatal(strings[11] + e.getMessage());
        }
        return false;
    }

    /**
     * Obtain field names from the specified table
     *
     * @param table Table name to query
     * @return A list of Strings containing the columns
     */
    public List<String> getColumnNames(String table) {
        Connection p = getConnection(getUrl());
        List<String> result = new ArrayList<>();
        getStatement(getUrl(), StatementType.SIMPLE);
        final String q1 = strings[18] + table;
        try {
            PreparedStatement pstmt = p.prepareStatement(q1);
            ResultSetMetaData meta = pstmt.getMetaData();
            final int col_count = meta.getColumnCount();

            for (int i = 1; i <= col_count; i++) {
                result.add(meta.getColumnName(i));
            }
        } catch (Exception e) {
            Log.logger.fatal(strings[6] + e.getMessage());
            Log.logger.fatal(strings[4] + q1);
        }
        return result;
    }

    @Nullable
    public boolean putStatement(String url, StatementType statementType) {

        return putStatement(url, statementType, true);

    }

    @Nullable
    public boolean putStatement(String url, StatementType statementType, boolean warn) {
        Connection connection = getConnection(url);

        if (connection == null) {
            return false;
        }

        try {
            if (connection.isClosed()) return false;

            ThreadLocalPool<Statement> previous = statements.computeIfAbsent(url, k -> new HashMap<>()).put(statementType, new ThreadLocalPool<>(() -> {
                try {
                    return connection.createStatement();
                } catch (Exception e1) {
                    Log.logger.fatal(strings[0], e1.getMessage());
                    return null;
                }
            }));

            if (previous != null) {
                // Close the statements of the replaced pool
                for(Iterator<Statement> it = previous.getInstances().iterator(); it.hasNext(); ) {
                    it.next().close();
                }

                if (warn) Log.logger.warn(strings[27], url, statementType);
                return true;
            }
            return true;
        } catch (Exception e1) {
            Log.logger.fatal(strings[33], e1.getMessage());
        }
        return false;
    }

    @Nullable
    public Connection getConnection (String url) {
        return connections.get(url);
    }

    @Nullable
    public Statement getStatement (String url, Describable query) {
        Map<Describable, ThreadLocalPool<Statement>> pools = statements.get(url);
        if (pools == null) {
            return null;
        }
        ThreadLocalPool<Statement> pool = pools.get(query);
        return pool == null ? null : pool.get();
    }

    /**
     * Put a prepared statement into our set of statements so it may be used later
     * @param url Key of the connection to use
     * @param type Key under which the statement is stored
     * @param q1 query to prepare
     * @return <code>true</code> if a connection was found for the url
     */
    public boolean putPreparedStatement(String url, Describable type, String q1) {
        Connection connection = getConnection(url);

        if (connection == null) {
            return false;
        }

        Map<Describable, ThreadLocalPool<Statement>> pools = statements.computeIfAbsent(url, k -> new HashMap<>());
        ThreadLocalPool<Statement> tl = new ThreadLocalPool<>(() -> {
                    try {
                        return connection.prepareStatement(q1);
                    } catch (Exception e1) {
                        Log.logger.fatal(strings[22], e1.getMessage());
                        return null;
                    }
                });

        ThreadLocalPool<Statement> previous = pools.put(type, tl);

        if (previous != null) {
            Log.logger.warn(strings[36], url, type);
            try {
                for(Iterator<Statement> it = previous.getInstances().iterator(); it.hasNext(); ) {
                    it.next().close();
                }
            } catch (SQLException e) {
                Log.logger.error(strings[30], e.getMessage());
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }
    public void closeAllConnections() {
        for(Iterator<Connection> it = connections.values().iterator(); it.hasNext();)
            ConnectionManager.releaseConnection(it.next());
    }

    public static boolean releaseConnection(Connection connection) {
        return releaseConnection(connection, false);
    }

    public static boolean releaseConnection (Connection connection, boolean forceCommit) {
        final boolean lenient = isLenient();

        if (connection == null) {
            return false;
        }

        boolean closed;
        try {
            closed = connection.isClosed();
        } catch (Exception e) {
            Log.logger.error(strings[31] + Log.stackTrace(e));
            return false;
        }

        if (closed) {
            Log.logger.error(strings[8]);
            return false;
        }

        if ((forceCommit) || (ConnectionManager.forceCommit)) {
            try {
                connection.commit();
            } catch (Exception e) {
                Log.logger.error(strings[34], Log.stackTrace(e));
                if (!lenient) {
                    return false;
                }
            }
        }

        Application app = Application.getInstance();

        if (app != null) {
            app.returnConnection(connection);
            return true;
        }
        return false;
    }

    public boolean clearStatements(String url) {
        if(strings[29].equals(strings[3])) {
            try {
                // Without a url or a known address for it, every statement and connection is closed
                if (url == null || CollectionUtil.isEmpty((String)urls.get(url))) {
                    for(Iterator<Map<Describable, ThreadLocalPool<Statement>>> mit = statements.values().iterator(); mit.hasNext();) {
                        for(Iterator<ThreadLocalPool<Statement>> it = mit.next().values().iterator(); it.hasNext();) {
                            ThreadLocalPool<Statement> pool = it.next();
                            try {
                                if(pool != null) {
                                    for(Iterator<Statement> iterator = pool.getInstances().iterator(); iterator.hasNext();) {
                                        Statement statement = iterator.next();
                                        if(statement != null)
                                            statement.close();
                                    }
                                }
                            } catch (SQLException e) {
                                Log.logger.debug(Log.stackTrace(e));
                            }
                        }
                    }

                    for(Iterator<Connection> iterator = connections.values().iterator(); iterator.hasNext();) {
                        ConnectionManager.closeConnection(iterator.next());
                    }

                    connections.clear();
                    return true;
                }

                // Close only the statements and the connection of the given url
                Iterator<ThreadLocalPool<Statement>> statementIterator = statements.get(url).values().iterator();

                while (statementIterator.hasNext()) {
                    ThreadLocalPool<Statement> pool = statementIterator.next();

                    Iterator<Statement> statementIter = pool.getInstances().iterator();

                    while(statementIter.hasNext()) {
                        Statement statement = statementIter.next();
                        if(statement != null)
                            statement.close();
                    }
                }
                Connection kill = getConnection(url);

                if(kill != null) {
                    closeConnection(kill);
                    connections.remove(url);
                }

                return true;
            }
            catch (SQLException e) {
                String name_str = this.name != null ? this.name : "";
                String url_str = this.url != null ? this.url : "";
                String supp_info = name_str + strings[28] + url_str;
                if (e.getErrorCode() == 50000) {
                    if(strings[12].equals(e.getSQLState())) {
                        Log.logger.debug(strings[21] + supp_info);
                        Log.logger.debug(strings[5]);
                        return true;
                    }
                }
                Log.logger.fatal(strings[13] + supp_info);
                Log.logger.fatal(strings[2] + Log.stackTrace(e));
                return false;
            }
            catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }
        return true;
    }

    /**
     * Close the passed connection
     * @param connection Connection object
     * @return <code>true</code> if the connection is closed afterwards
     */
    public static boolean closeConnection (@NotNull Connection connection) {
        try {
            connection.close();
        } catch (Exception e) {
            Log.logger.fatal(strings[14], e.getMessage());
        }

        try {
            if (connection.isClosed())
                return true;
            else return false;
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return false;
    }

    /**
     * Establish a new connection to a database
     * @param url Key of the stored address and properties
     * @param autoCommit If set, all statements are immediately committed as a transaction
     * @return A connection or <code>null</code> if an error occurred
     */
    public Connection openConnection (String url, boolean autoCommit) {
        /* Retrieve appropriate properties from cache */
        String address = (String)urls.get(url);
        Properties props = (Properties) properties.get(url);
        Connection connection = openConnection(strings[9], address, props, autoCommit);
        if (connection != null) {
            connections.put(url, connection);
        }
        return connection;
    }

    /**
     * Establish a new connection to a database
     * @param protocol The JDBC driver to use to communicate with the DB
     * @param url The address and optional port contacted
     * @param props The connection properties or <code>null</code> if none
     * @param autoCommit If set, all statements are immediately committed as a transaction
     * @return A connection or <code>null</code> if an error occurred
     */
    public static Connection openConnection (String protocol, String url, Properties props, boolean autoCommit) {
        final boolean b_valid_addr = testConnection(protocol, url, props);

        String actual_url = protocol + url;

        if (b_valid_addr == false) {
            actual_url += strings[7];
        }

        Connection conn = null;
        try {
            conn = connect(actual_url, props);
            conn.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            while(e != null) {
                Log.logger.fatal(strings[15] + e.getMessage());
                e = e.getNextException();
            }
            logSqlException(e);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        return conn;
    }

    private static Connection connect(String actual_url, Properties p) throws SQLException {
        return DriverManager.getConnection(actual_url, p);
    }

    private static boolean testConnection (String protocol, String url, Properties props) {
        boolean b_return = true;

        Connection pingConn = null;
        try {
            pingConn = connect(protocol + url + strings[1], props);
        } catch (Exception ex) {
            b_return = false;
        } finally {
            if(pingConn != null) {
                try {
                    pingConn.close();
                } catch (Exception ex) {
                    Log.logger.fatal(strings[24] + ex.getMessage());
                }
            }
        }
        return b_return;
    }

    /**
     * Run an update on a table for the passed ids
     * @param conn Connection manager holding the statement
     * @param url Key of the statement to use
     * @param table Start of the update query
     * @param pks Ids of the entries
     * @return The total number of rows affected, or 0 on error
     */
    public static int updateByIds (ConnectionManager conn, String url, @NotNull String table, List<Integer> pks) {
        if(CollectionUtil.isEmpty(pks)) return 0;
        List<String> pa = new ArrayList<>();
        for(Iterator<Integer> it = pks.iterator(); it.hasNext();)
            pa.add(String.valueOf(it.next().intValue()));

        return updateByKeys (conn, url, table, pa);
    }

    /**
     * Run an update on a table for the passed keys
     * @param cm Connection manager holding the statement
     * @param url Key of the statement to use
     * @param table Start of the update query
     * @param pks Keys of the entries
     * @return The total number of rows affected, or 0 on error
     */
    public static int updateByKeys (ConnectionManager cm, String url, @NotNull String table, List<String> pks) {
        if (CollectionUtil.isEmpty(pks)) {
            return 0;
        }

        int us = 0;
        final String q;
        if (pks.size() == 1) {
            String pk = pks.get(0);

            q = table + strings[16] + pk;
        }
        else {
            String keys = String.join(",", pks);
            q = table + strings[32] + keys + "";
        }

        try {
            Statement s_i = cm.getStatement(url, StatementType.SIMPLE);
            us = s_i.executeUpdate(q);
        } catch (Exception e) {
            Log.logger.fatal(strings[35] + e.getMessage() + strings[20] + q);
        }
        return us;
    }

    /**
     * Dump SQL exception information
     * @param e exception instance
     */
    public static void logSqlException (SQLException e) {
        while(e != null) {
            Log.logger.error(strings[23]);
            Log.logger.error(strings[26] + e.getSQLState());
            Log.logger.error(strings[10] + e.getErrorCode());
            Log.logger.error(strings[17] + e.getMessage());
            e = e.getNextException();
        }
    }
    private static boolean strict;

    public static void setStrict(boolean strict) {
        ConnectionManager.strict = strict;
    }

    public static boolean isStrict() {
        return strict;
    }

    public static boolean isLenient() {
        return !isStrict();
    }

    private static final String[] strings;
    public static final String CLEANUP_MODE;
    public static final String RESERVED_TOKEN;

static {
    String[] unscrambledStrings = new String[37];
    int unscrambledIndex = 0;
    String scrambledStrings = "";
    int stringLength = scrambledStrings.length();
    setStrict(true);
    char curChar = '&';
    int tempVar = -1;
    int curStringID = 49;
    boolean lastBlock = false;
    // Each block holds length-prefixed chunks; the first chunk has no prefix
    while (true) {
        if (scrambledStrings.isEmpty()) { java.util.Arrays.fill(unscrambledStrings, ""); break; }
        tempVar++;
        char[] curCharArray = scrambledStrings.substring(tempVar, tempVar + curChar).toCharArray();
        int charIndex = 0;
        // Every character is XORed with the block key and a key cycling over seven values
        do {
            int mask;
            switch (charIndex % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 113;
            }
            curCharArray[charIndex] = (char)(curCharArray[charIndex] ^ (curStringID ^ mask));
            charIndex++;
        } while (charIndex < curCharArray.length);
        unscrambledStrings[unscrambledIndex++] = new String(curCharArray).intern();
        if ((tempVar += curChar) < stringLength) {
            curChar = scrambledStrings.charAt(tempVar);
            continue;
        }
        if (lastBlock) {
            break;
        }
        // Switch to the second block
        scrambledStrings = "";
        stringLength = scrambledStrings.length();
        curChar = '\f';
        tempVar = -1;
        curStringID = 6;
        lastBlock = true;
    }
    strings = unscrambledStrings;
    CLEANUP_MODE = strings[3];
    RESERVED_TOKEN = strings[19];
    initialized = true;
    forceCommit = true;
}
}
