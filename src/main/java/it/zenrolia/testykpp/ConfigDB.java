/*
 * Holds one config row as read from the database: its id, which can be reassigned, and a fixed
 * ratenote value.
 */
package it.zenrolia.testykpp;

public class ConfigDB {
    private long id;
    private final Integer rateNote;

    public ConfigDB(long id, Integer rateNote) {
        this.id = id;
        this.rateNote = rateNote;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getRateNote() {
        return rateNote;
    }
}
