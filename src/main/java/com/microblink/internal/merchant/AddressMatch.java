/*
 * Holds the street, city, state and zip of an address, any of which may be null, and never changes
 * them after construction. Equality and hashing compare all four fields with null-safe checks, so
 * two matches with the same strings, or the same nulls in the same places, are equal and hash
 * alike.
 */
package com.microblink.internal.merchant;

/**
 * Address result.
 */
public class AddressMatch {

    /**
     * Street name.
     */
    private String street;

    /**
     * City.
     */
    private String city;

    /**
     * State.
     */
    private String state;

    /**
     * Zip.
     */
    private String zip;

    /**
     * Creates the address match with the specific properties.
     *
     * @param street Street.
     * @param city   City.
     * @param state  State.
     * @param zip    Zip.
     */
    public AddressMatch(String street, String city, String state, String zip) {
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    /**
     * @return Street name.
     */
    public String street() {
        return street;
    }

    /**
     * @return City.
     */
    public String city() {
        return city;
    }

    /**
     * @return State name.
     */
    public String state() {
        return state;
    }

    /**
     * @return Zip code.
     */
    public String zip() {
        return zip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain AddressMatch.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AddressMatch that = (AddressMatch) o;
        // Each field counts as equal when both sides are null or the strings are equal; one null
        // and one non-null field makes the matches unequal.
        if (street != null ? !street.equals(that.street) : that.street != null) {
            return false;
        }
        if (city != null ? !city.equals(that.city) : that.city != null) {
            return false;
        }
        if (state != null ? !state.equals(that.state) : that.state != null) {
            return false;
        }
        return zip != null ? zip.equals(that.zip) : that.zip == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination with a null field adding 0, so an all-null
        // match hashes to 0. Example: with only zip set to "1", street, city and state give 0 and
        // the result is 31*0 + "1".hashCode() = 49.
        int result = street != null ? street.hashCode() : 0;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        return result;
    }

}
