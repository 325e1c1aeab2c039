/*
 * Maps User objects to and from a nine-column table. buildContentValues copies each User getter
 * into ContentValues, readUser fills a new User through its setters from a Cursor, and idEquals
 * and getIdsWhereClause produce where clauses with the ids written into the SQL text. The
 * Object-typed overrides cast to User or Long, so other types throw ClassCastException. The Column
 * fields are static, so every UserTable shares them, and the constructor sets their indexes from
 * their positions in allColumns.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.quaronex.app.data.models.Coordinates;
import com.quaronex.app.data.models.User;

public class UserTable extends IdTable {

    public static final Column<Long> idColumn = new UserIdColumn("id", "primary key");
    public static final Column<Long> entityIdColumn = new UserEntityIdColumn("entity_id");
    public static final Column<String> nameColumn = new UserNameColumn("name");
    public static final Column<String> handleColumn = new UserHandleColumn("handle");
    public static final Column<Boolean> isMutedColumn = new UserIsMutedColumn("is_muted");
    public static final Column<Integer> friendStateColumn = new UserFriendStateColumn("friend_state");
    public static final Column<Long> scoreColumn = new UserScoreColumn("score");
    public static final Column<Coordinates> lastCoordinatesColumn = new UserLastCoordinatesColumn("last_coordinates");
    public static final Column<String> profilePictureUrlColumn = new UserProfilePictureUrlColumn("profile_picture_url");

    /**
     * Array position fixes each column's index, its place in getColumnNames and its order in the
     * CREATE TABLE text; reordering changes all three.
     */
    private static final Column[] allColumns = {
            idColumn,
            entityIdColumn,
            nameColumn,
            handleColumn,
            isMutedColumn,
            friendStateColumn,
            scoreColumn,
            lastCoordinatesColumn,
            profilePictureUrlColumn
    };

    public UserTable() {
        super(allColumns);
    }

    @Override
    public String getTableName() {
        return "user";
    }

    /**
     * Writes all nine columns, id included, so the result carries the primary key along with the
     * other fields.
     */
    public ContentValues buildContentValues(User user) {
        ContentValues contentValues = new ContentValues();

        idColumn.putValue(contentValues, user.getId());
        entityIdColumn.putValue(contentValues, user.getEntityId());
        nameColumn.putValue(contentValues, user.getName());
        handleColumn.putValue(contentValues, user.getHandle());
        isMutedColumn.putValue(contentValues, user.isMuted());
        friendStateColumn.putValue(contentValues, user.getFriendState());
        scoreColumn.putValue(contentValues, user.getScore());
        lastCoordinatesColumn.putValue(contentValues, user.getLastCoordinates());
        profilePictureUrlColumn.putValue(contentValues, user.getProfilePictureUrl());

        return contentValues;
    }

    /**
     * Starts from an empty User and sets fields in column order; hydrateAll goes unchanged to each
     * readValue call.
     */
    public User readUser(Cursor c, boolean hydrateAll) {
        User user = new User();

        user.setId(idColumn.readValue(c, hydrateAll));
        user.setEntityId(entityIdColumn.readValue(c, hydrateAll));
        user.setName(nameColumn.readValue(c, hydrateAll));
        user.setHandle(handleColumn.readValue(c, hydrateAll));
        user.setMuted(isMutedColumn.readValue(c, hydrateAll));
        user.setFriendState(friendStateColumn.readValue(c, hydrateAll));
        user.setScore(scoreColumn.readValue(c, hydrateAll));
        user.setLastCoordinates(lastCoordinatesColumn.readValue(c, hydrateAll));
        user.setProfilePictureUrl(profilePictureUrlColumn.readValue(c, hydrateAll));

        return user;
    }

    /**
     * Value 7 gives the id column's string form plus " = 7"; a null value ends the clause with " =
     * null".
     */
    public String idEquals(Long value) {
        return idColumn + " = " + value;
    }

    @Override
    public String getIdWhereClause(Object id) {
        return idEquals((Long) id);
    }

    @Override
    public String getIdsWhereClause(Iterable ids) {
        // Ids [4, 8] yield "in (4,8)" after the column; an empty iterable yields "in ()", and a
        // null element makes Joiner throw.
        return idColumn + " in " + "(" + Joiner.on(",").join(ids) + ")";
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return buildContentValues((User) object);
    }

    @Override
    public Object readFromCursor(Cursor cursor, boolean hydrateAll) {
        return readUser(cursor, hydrateAll);
    }
}
