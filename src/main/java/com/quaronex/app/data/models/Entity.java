/*
 * Represents a named entity, either a user or not, with an id, coordinates and a picture URL. It
 * is built from JSON by Gson or from a User. getFirstName and getLastName split the name at its
 * first space. equals and hashCode use id, name, coordinates and picture URL, but not isUser.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.base.Identifiable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Entity implements Identifiable<Long>, Serializable
{
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("coordinates")
    private Coordinates coordinates;

    @SerializedName("profile_picture_url")
    private String profilePictureUrl;

    @SerializedName("is_user")
    private boolean isUser;

    public Entity()
    {
    }

    /**
     * Takes the user's entity id and last coordinates and marks the result as a user. A null user
     * throws NullPointerException.
     */
    public Entity(User user)
    {
        this(user.getEntityId(), user.getName(), user.getProfilePictureUrl(), user.getLastCoordinates(), true);
    }

    /**
     * Leaves coordinates and picture URL null and isUser false.
     */
    public Entity(long id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public Entity(long id, String name, String profilePictureUrl, Coordinates coordinates, boolean isUser)
    {
        this.id = id;
        this.name = name;
        this.profilePictureUrl = profilePictureUrl;
        this.coordinates = coordinates;
        this.isUser = isUser;
    }

    @Override
    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * split(" ", 2) cuts at the first space only, so "Ann Marie Lee" gives "Ann". A null name
     * gives "", and so does a name starting with a space, because the first part is then empty.
     */
    public String getFirstName()
    {
        if(id == 13237) // system account shown with a fixed display name
        {
            return "Example Crew";
        }
        return getName() == null ? "" : getName().split(" ", 2)[0];
    }

    /**
     * Returns everything after the first space. "Ann Marie Lee" gives "Marie Lee", a single word
     * such as "Cher" gives "", and a null name gives "". A double space, as in "Ann  Lee", gives "
     * Lee" with a leading space.
     */
    public String getLastName()
    {
        if(getName() == null)
        {
            return "";
        }

        String[] names = getName().split(" ", 2);
        if(names.length == 2)
        {
            return names[1];
        }
        else
        {
            return "";
        }
    }

    public boolean isUser()
    {
        return isUser;
    }

    public Coordinates getCoordinates()
    {
        return coordinates;
    }

    public String getProfilePictureUrl()
    {
        return profilePictureUrl;
    }

    @Override
    public String toString()
    {
        return "Entity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", coordinates=" + coordinates +
                ", profilePictureUrl='" + profilePictureUrl + '\'' +
                '}';
    }

    /**
     * isUser is not compared, so a user and a non-user that match on the other fields are equal.
     * The coordinates check relies on Coordinates.equals.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entity entity = (Entity) o;

        // getId() returns a boxed Long, so longValue() compares the numbers rather than the object
        // references.
        if (getId().longValue() != entity.getId().longValue()) return false;
        if (getName() != null ? !getName().equals(entity.getName()) : entity.getName() != null)
            return false;
        if (getCoordinates() != null ? !getCoordinates().equals(entity.getCoordinates()) : entity.getCoordinates() != null)
            return false;
        if (getProfilePictureUrl() != null)
        {
            return getProfilePictureUrl().equals(entity.getProfilePictureUrl());
        }
        else
        {
            return entity.getProfilePictureUrl() == null;
        }
    }

    @Override
    public int hashCode()
    {
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getCoordinates() != null ? getCoordinates().hashCode() : 0);
        result = 31 * result + (getProfilePictureUrl() != null ? getProfilePictureUrl().hashCode() : 0);
        return result;
    }
}
