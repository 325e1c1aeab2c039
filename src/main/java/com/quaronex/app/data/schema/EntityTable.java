/*
 * Maps Entity objects to and from a five-column table with id as primary key. buildContentValues
 * and readEntity carry each field between an Entity and ContentValues or a Cursor, and the id
 * methods produce where clauses with the id written into the SQL. The Object overrides cast to
 * Entity or Long.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.quaronex.app.data.models.Coordinates;
import com.quaronex.app.data.models.Entity;

public class EntityTable extends IdTable {

    public static final Column<Long> idColumn = new EntityIdColumn("id", "primary key");
    public static final Column<String> nameColumn = new EntityNameColumn("name");
    public static final Column<Coordinates> coordinatesColumn = new EntityCoordinatesColumn("coordinates");
    public static final Column<String> profilePictureUrlColumn = new EntityProfilePictureUrlColumn("profile_picture_url");
    public static final Column<Boolean> isUserColumn = new EntityIsUserColumn("is_user");

    /**
     * Positions here become the column indexes that Table assigns and the column order in CREATE
     * TABLE.
     */
    private static final Column[] allColumns = {
            idColumn,
            nameColumn,
            coordinatesColumn,
            profilePictureUrlColumn,
            isUserColumn,
    };

    public EntityTable() {
        super(allColumns);
    }

    @Override
    public String getTableName() {
        return "entity";
    }

    public ContentValues buildContentValues(Entity entity) {
        ContentValues contentValues = new ContentValues();

        idColumn.putValue(contentValues, entity.getId());
        nameColumn.putValue(contentValues, entity.getName());
        coordinatesColumn.putValue(contentValues, entity.getCoordinates());
        profilePictureUrlColumn.putValue(contentValues, entity.getProfilePictureUrl());
        isUserColumn.putValue(contentValues, entity.isUser());

        return contentValues;
    }

    /**
     * Reads every column through readValue and passes the values straight into the Entity
     * constructor in the order shown; hydrateAll is forwarded unchanged.
     */
    public Entity readEntity(Cursor c, boolean hydrateAll) {
        return new Entity(
                idColumn.readValue(c, hydrateAll),
                nameColumn.readValue(c, hydrateAll),
                profilePictureUrlColumn.readValue(c, hydrateAll),
                coordinatesColumn.readValue(c, hydrateAll),
                isUserColumn.readValue(c, hydrateAll));
    }

    @Override
    public String getIdsWhereClause(Iterable ids) {
        // Ids [2, 5] give "in (2,5)" after the column; an empty iterable gives "in ()".
        return idColumn + " in " + "(" + Joiner.on(",").join(ids) + ")";
    }

    public String idEquals(Long value) {
        return idColumn + " = " + value;
    }

    @Override
    public String getIdWhereClause(Object id) {
        // Non-Long ids throw ClassCastException at this cast.
        return idEquals((Long) id);
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return buildContentValues((Entity) object);
    }

    @Override
    public Object readFromCursor(Cursor cursor, boolean hydrateAll) {
        return readEntity(cursor, hydrateAll);
    }
}
