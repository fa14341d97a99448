/*
 * Maps entity objects to rows of one database table and back, and drives that table's schema
 * setup, bulk updates, row writes, attachment copies and spreadsheet import. All table, column and
 * key names come from a string table built in the static initializer. The columnNames array made
 * from that table is passed to every DbHelper call, and class loading runs the initializer before
 * any static method can use it. entityToMap, getAttributeValue and entityFields read the same
 * entity attributes into a keyed map, a single string or an enum-keyed map, and the write and copy
 * methods pass such maps to DbHelper. Strict and lenient flags from ConnectionManager change how
 * loops advance and which flag values are written.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static members and keeps no per-instance state.
 */
public class QueryBuilder {
    /**
     * Column list passed to every DbHelper call; it is assigned once at the end of the static
     * initializer, in the order built there, so reordering that list changes every call that uses
     * it.
     */
    private static String[] columnNames;

    /**
     * Creates the keyed table under targetFolder from the shared column list, with three further
     * names taken from the string table.
     */
    public static void prepareSchema(ConnectionManager connection, String targetFolder) {
        DbHelper.createKeyedTable(connection, targetFolder, strings[7], strings[30], columnNames, strings[45]);
    }

    /**
     * Creates the table from columnNames with the two module names, then one index per entry of
     * createQueries, then a final index whose result alone is returned.
     */
    public static boolean createTables(ConnectionManager connection, String schemaFolder) {
        String[] moduleNames = {strings[79], strings[0]};
        String[] createQueries = {strings[4], strings[58], strings[31], strings[66]};
        DbHelper.createTable(connection, schemaFolder, strings[28], strings[39],
                        columnNames, moduleNames);
        
        // Results of these createIndex calls are not checked, so a failure here is not reported to
        // the caller.
        for (String createQuery : createQueries) {
            DbHelper.createIndex(connection, schemaFolder, strings[28], strings[39],
                           columnNames, createQuery);
        }

        return DbHelper.createIndex(connection, schemaFolder, strings[28], strings[39],
                              columnNames, strings[83]);
    }

    /**
     * Reads id and class-name pairs from one query and, for each row, writes the type id looked up
     * from the class name back into the row with that id.
     */
    public static void loadNames(ConnectionManager connection, String strictMode) {
        // isStrict also acts as a two-state flag inside the loop: 1 means advance the cursor next,
        // 0 means process the current row.
        int isStrict = ConnectionManager.isStrict() ? 1 : 0;
        
        ResultSet queryRs = null;
        Statement statement = connection.getStatement(strictMode, StatementType.SIMPLE);
        String sql = strings[82];

        // A failed query is logged with its SQL text and leaves queryRs null, so no row is
        // touched.
        try {
            queryRs = statement.executeQuery(sql);
        } catch (Exception ex) {
            Log.logger.fatal(strings[86] + ex.getMessage());
            Log.logger.fatal(strings[67] + sql);
        }

        if (queryRs != null) {
            try {
                // In strict mode each pass alternates between calling next() and handling that
                // row; e.g. two rows run next, update, next, update, next returning false, stop.
                while (true) {
                    if (isStrict != 0) {
                        if (!queryRs.next()) {
                            break;
                        }
                        isStrict = 0;
                    } else {
                        // Column 1 is the row id and column 2 the class name;
                        // DocumentFactory.idForClassName turns the name into the value written to
                        // the column named by strings[63].
                        int columnIndex1 = queryRs.getInt(1);
                        String ord2 = queryRs.getString(2);
                        int result = DocumentFactory.idForClassName(ord2);
                        DbHelper.updateColumn(connection, strictMode,
                                strings[39], columnNames, 
                                strings[63], result, columnIndex1);
                        isStrict = 1;
                    }
                }
            } catch (Exception ex) {
                // Any error ends the loop at the failing row; rows already updated stay updated.
                Log.logger.fatal(strings[57] + ex.getMessage());
            }
            
            try {
                // The result set is closed even after a read error, and a close failure is only
                // logged.
                queryRs.close();
            } catch (Exception ex) {
                Log.logger.fatal(strings[57] + ex.getMessage());
            }
        }
    }

    /**
     * Wraps the single id in a list and returns whatever countByIds gives for it.
     */
    public static int countById(ConnectionManager connection, String tableName, int id) {
        return countByIds(connection, tableName, 
                                CollectionUtil.toList(new Integer[]{id}));
    }

    /**
     * An empty list returns 0 without touching the database; otherwise
     * ConnectionManager.updateByIds runs with the column named by strings[40] and its result is
     * returned.
     */
    public static int countByIds(ConnectionManager connection, String tableName, List<Integer> entityIds) {
        if (CollectionUtil.isEmpty(entityIds)) {
            return 0;
        }

        return ConnectionManager.updateByIds(connection, tableName, 
                                              strings[40], entityIds);
    }

    /**
     * Sets the columns and values held in values on every row whose id belongs to one of the
     * entities, through DbHelper.updateWhereIn on the column strings[79].
     */
    public static boolean insertEntities(ConnectionManager conn, String strictMode, List<AddNotification> entities, PropertyMap values) {
        // Keys and values go into parallel arrays sized by values.size(), so position i in
        // fieldNames matches position i in fieldValues.
        String[] fieldNames = new String[values.size()];
        String[] fieldValues = new String[values.size()];

        boolean strict = ConnectionManager.isStrict();
        int i = 0;

        // In strict mode each loop checks hasNext() before taking the first element
        Iterator iterator = values.entries().iterator();
        int checkNext = strict ? 1 : 0;
        while (true) {
            if (checkNext != 0) {
                if (!iterator.hasNext()) {
                    break;
                }
                checkNext = 0;
                continue;
            }
            Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
            String key = entry.getKey();
            // String.valueOf turns a null value into the text null rather than an SQL null.
            String value = String.valueOf(entry.getValue());
            fieldNames[i] = key;
            fieldValues[i] = value;
            i += 1;
            checkNext = 1;
        }

        // The list is walked once to count its entries so entityIds can be sized exactly; e.g.
        // three entities give an array of length 3.
        int count = 0;
        Iterator<AddNotification> counter = entities.iterator();
        checkNext = strict ? 1 : 0;
        while (true) {
            if (checkNext != 0) {
                if (!counter.hasNext()) {
                    break;
                }
                checkNext = 0;
                continue;
            }
            counter.next();
            count += 1;
            checkNext = 1;
        }

        String[] entityIds = new String[count];

        // A second walk fills entityIds in list order with each entity's id as text, and t ends
        // equal to count.
        int t = 0;
        Iterator<AddNotification> j = entities.iterator();
        checkNext = strict ? 1 : 0;
        while (true) {
            if (checkNext != 0) {
                if (!j.hasNext()) {
                    break;
                }
                checkNext = 0;
                continue;
            }
            AddNotification t1 = j.next();
            entityIds[t] = String.valueOf(t1.getId());
            t += 1;
            checkNext = 1;
        }

        // An empty entity list still reaches DbHelper.updateWhereIn, with an empty id array.
        return DbHelper.updateWhereIn(conn, strictMode, 
                strings[28], strings[39], 
                columnNames, fieldNames, fieldValues, 
                strings[79], entityIds);
    }

    /**
     * Wraps one entity in a new list and reuses insertEntities, so the same iteration rules apply.
     */
    public static boolean insertEntity(ConnectionManager connection, String tableName, AddNotification entity, 
                              PropertyMap entityMap) {
        List<AddNotification> entities = new ArrayList<>();
        entities.add(entity);
        return insertEntities(connection, tableName, entities, 
                                   entityMap);
    }

    /**
     * Builds the full column map with entityToMap and writes it through updateRecord; when
     * entityToMap returns null because no active item was found, updateRecord receives that null.
     */
    public static boolean saveEntity(ConnectionManager connection, String tableName, AddNotification entity) {
        return updateRecord(connection, tableName, 
                                        entityToMap(entity));
    }

    /**
     * Writes updateMap as a keyed row through DbHelper.insertKeyedRow, with strings[79] as the key
     * column.
     */
    public static boolean updateRecord(ConnectionManager c, String strictMode, PropertyMap updateMap) {
        return DbHelper.insertKeyedRow(c, strictMode, 
                strings[39], columnNames, 
                strings[79], updateMap);
    }

    /**
     * Writes deleteMap as a row of the table named by strings[39] through DbHelper.insertRow;
     * copyAttachments and copyAttachment use it to write their rebuilt maps.
     */
    public static boolean deleteRecord(ConnectionManager connection, String tableName, 
            PropertyMap deleteMap) {
        return DbHelper.insertRow(connection, tableName, strings[39], columnNames, deleteMap);
    }

    /**
     * Same write path as deleteRecord, with the map built from the entity by entityToMap.
     */
    public static boolean deleteEntity(ConnectionManager connection, String tableName, AddNotification entity) {
        boolean ret = DbHelper.insertRow(connection, tableName, strings[39], columnNames, 
                                        entityToMap(entity));
        return ret;
    }

    /**
     * Delegates to DbHelper.select with the shared column list and strings[79] as the last
     * argument; key, value, valueType and useAsDefault pass through unchanged.
     */
    public static ResultSet selectByCriteria(ConnectionManager connection, String tableName, String key, 
                                     Object value, ValueType valueType, 
                                     boolean useAsDefault) {
        return DbHelper.select(connection, tableName, strings[28], strings[39], 
                columnNames, key, value, valueType, useAsDefault, strings[79]);
    }

    /**
     * Copies one row from rs into a new row: the id becomes primaryMapId, class and group ids are
     * remapped through constituentMap and docMap, any attached file is copied under a name built
     * from the new id, and the map is written with deleteRecord.
     */
    public static boolean copyAttachments(ConnectionManager connection, String tableName, ResultSet rs, int primaryMapId, 
                                  int secondaryMapId, PropertyMap docMap, 
                                  PropertyMap constituentMap, String path) {
        int isLenient = ConnectionManager.isLenient() ? 1 : 0;

        PropertyMap dataMap = rowToMap(rs);
        dataMap.put(strings[79], primaryMapId);

        // The count column decides the class id: a positive count remaps the stored class id
        // through constituentMap, zero or less stores -1, and lenient mode stores -1 even after
        // remapping.
        String countKey = strings[70];
        // Casting an Object to int unboxes an Integer, so a missing or non-Integer value here
        // throws instead of giving 0.
        int count = (int)dataMap.get(countKey);
        if (count > 0) {
            String classKey = strings[5];
            int classId = (int)dataMap.get(classKey);
            classId = (int)constituentMap.get(classId);

            if (isLenient != 0) 
                classId = -1; 

            dataMap.put(classKey, classId);
        } else {
            dataMap.put(strings[5], -1);
        }

        // The group id read from the row is looked up in docMap and the mapped value goes under a
        // different key, strings[38], while the group key keeps its old value.
        String groupKey = strings[50];
        int groupId = (int)dataMap.get(groupKey);
        groupId = (int)docMap.get(groupId);
        String docIdKey = strings[38];
        dataMap.put(docIdKey, groupId);

        String attachment = strings[34];
        String attachmentName = (String)dataMap.get(attachment);

        // A copy is attempted only when the attachment name is not empty; e.g. with primaryMapId
        // 42 the target is path/42 followed by strings[73], in the same folder as the source.
        if (!CollectionUtil.isEmpty(attachmentName)) {
            Path localPath = Paths.get(path, attachmentName);
            Path attachmentPath = Paths.get(path, primaryMapId + strings[73]);

            // REPLACE_EXISTING overwrites an earlier copy made for the same id and COPY_ATTRIBUTES
            // keeps file attributes; an IOException is logged and the row is still written.
            CopyOption[] options = new CopyOption[]{StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES};
            try {
                Files.copy(localPath, attachmentPath, options);
            } catch (IOException ex) {
                Log.logger.error(Log.stackTrace(ex));
            }
        }

        boolean action = deleteRecord(connection, tableName, dataMap);

        return action;
    }

    /**
     * Writes a row built from deletedEntity with its id replaced, after copying the file named by
     * its strings[48] attribute to rootPath/entityId followed by strings[14].
     */
    public static boolean copyAttachment(ConnectionManager connection, String targetFolder, AddNotification deletedEntity, 
                                  int entityId, String rootPath) {
        PropertyMap deletedEntityProperties = entityToMap(deletedEntity);
        // The id from entityToMap is overwritten with entityId, so the new row takes that id while
        // other columns keep the entity's values.
        deletedEntityProperties.put(strings[79], entityId);

        String attachment = strings[48];
        String attachmentName = (String)deletedEntityProperties.get(attachment);

        // Same rule as in copyAttachments: an empty name means no copy, and a failed copy is only
        // logged before the row write.
        if (!CollectionUtil.isEmpty(attachmentName)) {
            Path localPath = Paths.get(rootPath, attachmentName);
            Path attachmentPath = Paths.get(rootPath, entityId + strings[14]);

            CopyOption[] options = new CopyOption[]{StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES};
            try {
                Files.copy(localPath, attachmentPath, options);
            } catch (IOException ex) {
                Log.logger.error(Log.stackTrace(ex));
            }
        }

        boolean ret = deleteRecord(connection, targetFolder, deletedEntityProperties);
        return ret;
    }

    /**
     * Passes -1 as force, so selectFirstId appends no suffix to the query.
     */
    public static int selectIdByCode(ConnectionManager connection, String strictMode, 
                        int entityId) {
        int id = 0;
        id = selectFirstId(connection, strictMode, -1, entityId);
        return id;

    }

    /**
     * Runs one query built by concatenation and returns the int in column 1 of the first row, or 0
     * when the query fails, returns no rows or cannot be read.
     */
    public static int selectFirstId(ConnectionManager connection, String moduleName, int force, 
                        int entityId) {
        int id = 0;

        ResultSet queryRs = null;
        Statement statement = connection.getStatement(moduleName, StatementType.SIMPLE);
        String moveStatement = "";
        // Only a positive force adds strings[85] followed by its value; e.g. force 5 and entityId
        // 7 give strings[3] + 7 + strings[85] + 5, while force 0 or -1 gives strings[3] + 7.
        if (force > 0) {
            moveStatement = strings[85] + force;
        }

        String sql = strings[3] + entityId + moveStatement;

        // A failing query is logged with its SQL text and leaves queryRs null, so id stays 0.
        try {
            queryRs = statement.executeQuery(sql);
        } catch (Exception ex) {
            Log.logger.fatal(strings[10] + ex.getMessage());
            Log.logger.fatal(strings[87] + sql);
        }

        if (queryRs != null) {
            try {
                if (queryRs.next()) {
                    id = queryRs.getInt(1);
                }
            } catch (Exception ex) {
                Log.logger.fatal(strings[11] + ex.getMessage());
            }
            // Closed whether or not reading succeeded, and a close failure is only logged.
            try {
                queryRs.close();
            } catch (Exception ex) {
                Log.logger.fatal(strings[49] + ex.getMessage());
            }
        }

        return id;
    }

    /**
     * Reads a row from rs into a map keyed by the entries of columnNames, so the keys line up with
     * the shared column list.
     */
    public static PropertyMap rowToMap(ResultSet rs) {
        return DbHelper.readRow(rs, columnNames);
    }

    /**
     * Returns one entity attribute as text, chosen by comparing key with string-table entries; key
     * must not be null because key.equals is called on it. No active item logs an error and
     * returns null, and a key that matches no branch also returns null.
     */
    public static String getAttributeValue(AddNotification entity, String key) {
        int isLenient = ConnectionManager.isLenient() ? 1 : 0;

        String id = null;

        ActiveItem activeItem = App.findActiveItem(entity);
        if (activeItem == null) {
            Log.logger.error(strings[24] + entity.getName() + strings[88]);
            return null;
        }

        // Text attributes that may be null come back as the empty string instead.
        if (key.equals(strings[43])) {
            id = entity.getNote();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[16])) {
            // Boolean flags become 1 or 0; in lenient mode each flag branch returns 0 whatever the
            // entity holds.
            id = String.valueOf(isLenient != 0 ? 0 : (entity.isDrawnInMap() ? 1 : 0));
        } else if (key.equals(strings[46])) {
            // java.sql.Date.toString gives the yyyy-mm-dd form, so only the calendar day of the
            // creation time is kept.
            id = new Date(entity.getCreated().getTime()).toString();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[97])) {
            id = String.valueOf(isLenient != 0 ? 0 : (entity.isFlagThree() ? 1 : 0));
        } else if (key.equals(strings[13])) {
            // Timestamp.toString keeps the time of day down to fractional seconds, unlike the Date
            // branches.
            id = new Timestamp(entity.getCreated().getTime()).toString();
        } else if (key.equals(strings[54])) {
            id = entity.getClass().getName();
        } else if (key.equals(strings[32])) {
            id = String.valueOf(isLenient != 0 ? 0 : (entity.isDrawn() ? 1 : 0));
        } else if (key.equals(strings[42])) {
            id = String.valueOf(entity.getSourceId());
        } else if (key.equals(strings[76])) {
            id = entity.getHyperlink();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[79])) {
            id = String.valueOf(entity.getId());
        } else if (key.equals(strings[23])) {
            // The document id comes from the active item's writer, not from the entity itself.
            id = String.valueOf(activeItem.getDocumentWriter().getId());
        } else if (key.equals(strings[59])) {
            id = entity.getName();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[44])) {
            id = entity.getComment();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[18])) {
            id = String.valueOf(isLenient != 0 ? 0 : (entity.isPickable() ? 1 : 0));
        } else if (key.equals(strings[75])) {
            id = entity.getMetadataRoot().asString();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[93])) {
            id = new Date(entity.getModified().getTime()).toString();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[25])) {
            // Some keys always give the empty string.
            id = "";
        } else if (key.equals(strings[48])) {
            id = entity.getLabel();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[38])) {
            id = String.valueOf((int) entity.getGroupIndex());
        } else if (key.equals(strings[26])) {
            id = entity.getPath();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[36])) {
            // Outside lenient mode a missing modification time falls back to the creation time.
            Timestamp timestamp = entity.getModified() == null && isLenient == 0
                    ? new Timestamp(entity.getCreated().getTime()) 
                    : new Timestamp(entity.getModified().getTime());
            id = timestamp.toString();
        } else if (key.equals(strings[27])) {
            id = entity.getTitle();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[81])) {
            id = String.valueOf(isLenient != 0 ? 0 : (entity.isFlagFive() ? 1 : 0));
        } else if (key.equals(strings[19])) {
            id = "";
        } else if (key.equals(strings[63])) {
            id = String.valueOf(entity.getTypeId());
        } else if (key.equals(strings[15])) {
            id = String.valueOf(isLenient != 0 ? 0 : (entity.isDrawnIn3D() ? 1 : 0));
        } else if (key.equals(strings[52])) {
            id = entity.getOwnerName();
            if (id == null) {
                id = "";
            }
        } else if (key.equals(strings[91])) {
            id = "";
        }
        return id;
    }

    /**
     * Builds the full column map for one entity, with keys from the string table and values kept
     * as Integer, String, java.sql.Date or Timestamp objects.
     */
    public static PropertyMap entityToMap(AddNotification entity) {
        int isStrict = ConnectionManager.isStrict() ? 1 : 0;

        PropertyMap entityMap = new PropertyMap();
        int id = (int)entity.getId();
        entityMap.put(strings[79], id);
        String className = entity.getClass().getName();
        entityMap.put(strings[92], className);

        // Id and class name are already in the map, but the whole map is dropped and null returned
        // when the entity has no active item.
        ActiveItem activeItem = App.findActiveItem(entity);
        if (activeItem == null) {
            Log.logger.error(strings[24] + entity.getName() + strings[88]);
            return null;
        }

        int docId = activeItem.getDocumentWriter().getId();
        entityMap.put(strings[23], docId);
        // Class id starts as -1, and some entries hold fixed values whatever the entity holds:
        // strings[77] is 0, strings[47] and strings[19] are empty text.
        entityMap.put(strings[5], -1);

        int groupId = (int)entity.getGroupIndex();
        entityMap.put(strings[38], groupId);

        entityMap.put(strings[77], 0);
        entityMap.put(strings[84], entity.getTitle());

        int sourceId = entity.getSourceId();
        entityMap.put(strings[37], sourceId);

        entityMap.put(strings[41], entity.getOwnerName());
        entityMap.put(strings[20], new Date(entity.getCreated().getTime()));

        // Outside strict mode the modification date is always read
        if (entity.getModified() == null) {
            entityMap.put(strings[80], new Date(entity.getCreated().getTime()));
        }
        if (entity.getModified() != null || isStrict == 0) {
            entityMap.put(strings[93], new Date(entity.getModified().getTime()));
        }

        entityMap.put(strings[53], entity.getName());
        entityMap.put(strings[47], "");

        // Each display flag is stored as 1 only when it is set and strict mode is on; otherwise 0
        // is stored.
        boolean flagZero = entity.isDrawnIn3D();
        int z = flagZero && isStrict != 0 ? 1 : 0;
        entityMap.put(strings[6], z);

        boolean flagOne = entity.isDrawnInMap();
        z = flagOne && isStrict != 0 ? 1 : 0;
        entityMap.put(strings[64], z);

        boolean flagTwo = entity.isDrawn();
        z = flagTwo && isStrict != 0 ? 1 : 0;
        entityMap.put(strings[1], z);

        boolean flagThree = entity.isFlagThree();
        z = flagThree && isStrict != 0 ? 1 : 0;
        entityMap.put(strings[90], z);


        boolean flagFour = entity.isPickable();
        z = flagFour && isStrict != 0 ? 1 : 0;
        entityMap.put(strings[74], z);

        entityMap.put(strings[9], entity.getComment());
        entityMap.put(strings[56], entity.getHyperlink());

        boolean flagFive = entity.isFlagFive();
        z = flagFive && isStrict != 0 ? 1 : 0;
        entityMap.put(strings[2], z);

        entityMap.put(strings[69], entity.getPath());
        entityMap.put(strings[48], entity.getLabel());
        entityMap.put(strings[94], entity.getNote());
        entityMap.put(strings[19], "");

        entityMap.put(strings[13], new Timestamp(entity.getCreated().getTime()));

        // In strict mode a missing modification time puts the creation time under this key, so the
        // timestamp entry is set either way.
        if (entity.getModified() == null) {
            entityMap.put(strings[36], new Timestamp(entity.getCreated().getTime()));
        }
        if (entity.getModified() != null || isStrict == 0) {
            entityMap.put(strings[36], new Timestamp(entity.getModified().getTime()));
        }

        // Metadata is loaded from the entity's metadata root and serialized; null text becomes
        // empty so the column never receives null.
        Metadata metadata = new Metadata();
        metadata.load(entity.getMetadataRoot());

        String xml = metadata.asString();
        if (xml == null) {
            xml = "";
        }

        entityMap.put(strings[75], xml);
        entityMap.put(strings[63], entity.getTypeId());

        return entityMap;
    }

    /**
     * Returns only the requested fields in an EnumMap; a null entity or an empty set gives an
     * empty map, and a missing active item when IDDE is reached gives null for the whole call.
     */
    public static Map<FieldKey, Object> entityFields(AddNotification entity, Set<FieldKey> fields) {
        int isStrict = ConnectionManager.isStrict() ? 1 : 0;

        EnumMap<FieldKey, Object> resultMap = new EnumMap<>(FieldKey.class);

        if (entity == null || CollectionUtil.isEmpty(fields)) {
            return resultMap;
        }

        for (FieldKey field : fields) {
            // Outside strict mode a case falls through to the cases below it
            switch (field) {
                // In strict mode each case writes only its own field and breaks.
                case METADATA: {
                    Metadata metadata = new Metadata();
                    metadata.load(entity.getMetadataRoot());
                    String xml = metadata.asString();
                    resultMap.put(field, xml);
                    if (isStrict != 0) {
                        break;
                    }
                }
                case NAME:
                    resultMap.put(field, entity.getName());
                    if (isStrict != 0) {
                        break;
                    }
                case PICKINGCONTRIBUTOR:
                    resultMap.put(field, entity.isPickable());
                    if (isStrict != 0) {
                        break;
                    }
                case SITENODEPATH:
                    resultMap.put(field, entity.getNote());
                    if (isStrict != 0) {
                        break;
                    }
                case SPECIFICDATA:
                    resultMap.put(field, entity.getPath());
                    if (isStrict != 0) {
                        break;
                    }
                case SRCLOCATORID:
                    resultMap.put(field, 0);
                    if (isStrict != 0) {
                        break;
                    }
                case SRCLOCATORNAME:
                    resultMap.put(field, entity.getTitle());
                    if (isStrict != 0) {
                        break;
                    }
                // These two keys always get empty text and always break, so fall-through from the
                // cases above stops here.
                case STATIONDRAWORDERS:
                case SRCLOCATORACQUISITIONKEY:
                    resultMap.put(field, "");
                    break;

                case ALLOWCOMMENTEDITING:
                    resultMap.put(field, entity.isFlagFive());
                    if (isStrict != 0) {
                        break;
                    }
                case ATTACHEDFILE:
                    resultMap.put(field, entity.getLabel());
                    if (isStrict != 0) {
                        break;
                    }
                case CLASSID:
                    resultMap.put(field, entity.getTypeId());
                    if (isStrict != 0) {
                        break;
                    }
                case CLASSNAME:
                    resultMap.put(field, entity.getClass().getName());
                    if (isStrict != 0) {
                        break;
                    }
                case COMMENTS:
                    resultMap.put(field, entity.getComment());
                    if (isStrict != 0) {
                        break;
                    }
                // CONSTITUANTID, GROUPID and IDDE write under their own enum constant rather than
                // under the loop variable.
                case CONSTITUANTID:
                    resultMap.put(FieldKey.CONSTITUANTID, -1);
                    if (isStrict != 0) {
                        break;
                    }
                case CREATORID:
                    resultMap.put(field, entity.getSourceId());
                    if (isStrict != 0) {
                        break;
                    }
                case CREATORNAME:
                    resultMap.put(field, entity.getOwnerName());
                    if (isStrict != 0) {
                        break;
                    }
                case DATECREATION:
                    resultMap.put(field, new Date(entity.getCreated().getTime()));
                    if (isStrict != 0) {
                        break;
                    }
                case DATECREATIONTS:
                    resultMap.put(field, new Timestamp(entity.getCreated().getTime()));
                    if (isStrict != 0) {
                        break;
                    }
                // A missing modification time falls back to the creation time, for both the Date
                // and the Timestamp forms.
                case DATELASTMODIFIED: {
                    Object modified = entity.getModified() == null ? new Date(entity.getCreated().getTime()) : new Date(entity.getModified().getTime());
                    resultMap.put(field, modified);
                    if (isStrict != 0) {
                        break;
                    }
                }
                case DATELASTMODIFIEDTS: {
                    Object modifiedTs = entity.getModified() == null ? new Timestamp(entity.getCreated().getTime()) : new Timestamp(entity.getModified().getTime());
                    resultMap.put(field, modifiedTs);
                    if (isStrict != 0) {
                        break;
                    }
                }
                case DISPLAYEDBYDEFAULT:
                    resultMap.put(field, entity.isFlagThree());
                    if (isStrict != 0) {
                        break;
                    }
                case DISPLAYEDIN3D:
                    resultMap.put(field, entity.isDrawnIn3D());
                    if (isStrict != 0) {
                        break;
                    }
                case DISPLAYEDINPOVVIEW:
                    resultMap.put(field, entity.isDrawn());
                    if (isStrict != 0) {
                        break;
                    }
                case DISPLAYEDINTOPVIEW:
                    resultMap.put(field, entity.isDrawnInMap());
                    if (isStrict != 0) {
                        break;
                    }
                case GROUPID: {
                    int groupId = (int)entity.getGroupIndex();
                    resultMap.put(FieldKey.GROUPID, groupId);
                    if (isStrict != 0) {
                        break;
                    }
                }
                case HYPERLINK:
                    resultMap.put(field, entity.getHyperlink());
                    if (isStrict != 0) {
                        break;
                    }
                case ID:
                    resultMap.put(field, entity.getId());
                    if (isStrict != 0) {
                        break;
                    }
                // The document id needs the entity's active item; when it is missing, the error is
                // logged and null is returned, dropping every field already gathered.
                case IDDE: {
                    ActiveItem activeItem = App.findActiveItem(entity);
                    if (activeItem != null) {
                        resultMap.put(FieldKey.IDDE, activeItem.getDocumentWriter().getId());
                        if (isStrict != 0) {
                            break;
                        }
                    }
                    Log.logger.error(strings[29] + entity.getName() + strings[55]);
                    return null;
                }
                // Any field not listed above is left out of the result.
                default:
                    break;
            }
        }
        return resultMap;
    }


    /**
     * Converts each non-null entity with entityToMap, keeping list order; null entries are
     * skipped, while a null returned by entityToMap is still added.
     */
    public static List<PropertyMap> entitiesToMaps(List<AddNotification> entities) {
        // checkNext alternates: 1 means test hasNext next, 0 means take and convert the next
        // element; e.g. two entities run hasNext, convert, hasNext, convert, hasNext false, stop.
        int checkNext = ConnectionManager.isLenient() ? 0 : 1;

        // Capacity is the input size; the result is shorter when some entries are null.
        List<PropertyMap> resultList = new ArrayList<>(entities.size());
        Iterator iterator = entities.iterator();

        while (true) {
            if (checkNext != 0) {
                if (!iterator.hasNext()) {
                    break;
                }
                checkNext = 0;
            } else {
                AddNotification entity = (AddNotification)iterator.next();
                if (entity != null) {
                    PropertyMap entityMap = entityToMap(entity);
                    resultList.add(entityMap);
                }
                checkNext = 1;
            }
        } 

        return resultList;
    }

    /**
     * Imports the workbook into the table named by strings[39] under the folder named by
     * strings[28], through DbHelper.importWorkbook.
     */
    public static boolean insertWorkbook(ConnectionManager connection, String moduleName, XSSFWorkbook workbook) {
        String targetFolder = strings[28];
        return DbHelper.importWorkbook(connection, moduleName, targetFolder, strings[39], columnNames, workbook);
    }

    /**
     * Table of names and message parts that every method indexes directly; it is filled once by
     * the static initializer and no method writes to it afterwards.
     */
    private static final String[] strings;

    /**
     * Returns the mask character for one position in a part; the caller passes k % 7, so positions
     * 0 to 5 use their own case and position 6 takes the default.
     */
    private static char mask(int type) {
        switch (type) {
            case 0:
                return 'D';
            case 1:
                return '|';
            case 2:
                return '{';
            case 3:
                return 19;
            case 4:
                return 21;
            case 5:
                return 3;
            default:
                return 25;
        }
    }

    static {
        // Decodes the string table: length-prefixed parts, two blocks with different keys
        String[] decoded = new String[99];
        // i is the next free slot of decoded; partLength starts as the first part's length and is
        // later read from the data itself.
        int i = 0;
        String data = "";
        int length = data.length();
        int partLength = 4;
        int position = -1;
        int key = 59;
        boolean lastBlock = false;

        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            // Moves position one step, onto the first character of the part.
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with key combined with the mask for its position, so the
                // same data gives different text under the two keys.
                chars[k] = (char) (chars[k] ^ (key ^ mask(k % 7)));
                k++;
            } while (k < chars.length);
            decoded[i++] = new String(chars).intern();

            // After the part, the character at position holds the next part's length; reaching the
            // end of the block falls through to the block switch.
            position += partLength;
            if (position < length) {
                partLength = data.charAt(position);
                continue;
            }
            // Ending the second block stops the loop; ending the first block resets data, length,
            // first part length, position and key for the second.
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            partLength = 18;
            position = -1;
            key = 101;
            lastBlock = true;
        }

        // columnNames is built only after strings is assigned because each entry is taken from it;
        // all 58 slots are filled in order, and some slots repeat the same entry, such as
        // strings[21].
        strings = decoded;
        String[] columns = new String[58];
        int z = 0;
        columns[z++] = strings[79];
        columns[z++] = strings[61];
        columns[z++] = strings[54];
        columns[z++] = strings[62];
        columns[z++] = strings[23];
        columns[z++] = strings[35];
        columns[z++] = strings[5];
        columns[z++] = strings[68];
        columns[z++] = strings[38];
        columns[z++] = strings[35];
        columns[z++] = strings[91];
        columns[z++] = strings[17];
        columns[z++] = strings[27];
        columns[z++] = strings[51];
        columns[z++] = strings[42];
        columns[z++] = strings[17];
        columns[z++] = strings[52];
        columns[z++] = strings[89];
        columns[z++] = strings[46];
        columns[z++] = strings[95];
        columns[z++] = strings[93];
        columns[z++] = strings[22];
        columns[z++] = strings[59];
        columns[z++] = strings[96];
        columns[z++] = strings[25];
        columns[z++] = strings[33];
        columns[z++] = strings[15];
        columns[z++] = strings[8];
        columns[z++] = strings[16];
        columns[z++] = strings[21];
        columns[z++] = strings[32];
        columns[z++] = strings[21];
        columns[z++] = strings[97];
        columns[z++] = strings[21];
        columns[z++] = strings[18];
        columns[z++] = strings[21];
        columns[z++] = strings[44];
        columns[z++] = strings[12];
        columns[z++] = strings[76];
        columns[z++] = strings[65];
        columns[z++] = strings[81];
        columns[z++] = strings[21];
        columns[z++] = strings[26];
        columns[z++] = strings[72];
        columns[z++] = strings[48];
        columns[z++] = strings[60];
        columns[z++] = strings[43];
        columns[z++] = strings[60];
        columns[z++] = strings[19];
        columns[z++] = strings[89];
        columns[z++] = strings[13];
        columns[z++] = strings[71];
        columns[z++] = strings[36];
        columns[z++] = strings[98];
        columns[z++] = strings[75];
        columns[z++] = strings[78];
        columns[z++] = strings[63];
        columns[z++] = strings[17];
        columnNames = columns;
    }

}
