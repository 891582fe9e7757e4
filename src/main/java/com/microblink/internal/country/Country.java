/*
 * Lists the supported countries, each with a two-letter ISO code, a country code string and, for
 * UNITED_KINGDOM only, a set of extra accepted ISO codes. It maps a caller's code to the matching
 * primary ISO code. iso() hands the input to the private country() search, which walks values() in
 * declaration order. That search returns the first constant whose ISO code matches ignoring case,
 * or whose alternative set contains the input exactly. iso() then logs the match and returns that
 * constant's own primary code, so an alternative or differently cased input comes back in the
 * canonical form.
 */
package com.microblink.internal.country;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.logcat.LogcatManager;

import java.util.Set;

/**
 * ## Enum containing all the supported countries, their ISO and country codes.
 * <p>
 * [name]:              Full name of the country
 * [isoCode]:           ISO 3166-1 alpha-2 code of the country
 * [countryCode]:       Country code of the country.
 *
 */
public enum Country {
    /**
     * Declaration order is the search order: country() checks this constant first and
     * ALAND_ISLANDS last, so if two entries ever shared an ISO code the earlier one would be
     * returned.
     */
    AFGHANISTAN("Afghanistan", "AF", "93", null),
    ALBANIA("Albania", "AL", "355", null),
    ALGERIA("Algeria", "DZ", "213", null),
    /**
     * Many constants share the country code "1", so countryCode() cannot pick out a single
     * constant; lookups in this enum go only by ISO code.
     */
    AMERICAN_SAMOA("American Samoa", "AS", "1", null),
    ANDORRA("Andorra", "AD", "376", null),
    ANGOLA("Angola", "AO", "244", null),
    ANGUILLA("Anguilla", "AI", "1", null),
    ANTARCTICA("Antartica", "AQ", "672", null),
    ANTIGUA_AND_BARBUDA("Antigua", "AG", "1", null),
    ARGENTINA("Argentina", "AR", "54", null),
    ARMENIA("Armenia", "AM", "374", null),
    ARUBA("Aruba", "AW", "297", null),
    AUSTRALIA("Australia", "AU", "61", null),
    AUSTRIA("Austria", "AT", "43", null),
    AZERBAIJAN("Azerbaijan", "AZ", "994", null),
    BAHAMAS("Bahamas", "BS", "1", null),
    BAHRAIN("Bahrain", "BH", "973", null),
    BANGLADESH("Bangladesh", "BD", "880", null),
    BARBADOS("Barbados", "BB", "1", null),
    BELARUS("Belarus", "BY", "375", null),
    BELGIUM("Belgium", "BE", "32", null),
    BELIZE("Belize", "BZ", "501", null),
    BENIN("Benin", "BJ", "229", null),
    BERMUDA("Bermuda", "BM", "1", null),
    BHUTAN("Bhutan", "BT", "975", null),
    BOLIVIA("Bolivia", "BO", "591", null),
    BOSNIA("Bosnia", "BA", "387", null),
    BOTSWANA("Botswana", "BW", "267", null),
    BRAZIL("Brazil", "BR", "55", null),
    BRITISH_INDIAN_OCEAN_TERRITORY("British India Ocean Territory", "IO", "246", null),
    BRITISH_VIRGIN_ISLANDS("British Virgin Islands", "VG", "1", null),
    BRUNEI("Brunei", "BN", "673", null),
    BULGARIA("Bulgaria", "BG", "359", null),
    BURKINA_FASO("Burkina Faso", "BF", "226", null),
    BURUNDI("Burundi", "BI", "257", null),
    CAMBODIA("Cambodia", "KH", "855", null),
    CAMEROON("Cameroon", "CM", "237", null),
    CANADA("Canada", "CA", "1", null),
    CAPE_VERDE("Cape Verde", "CV", "238", null),
    NETHERLANDS_ANTILLES("Netherlands Antilles", "AN", "599", null),
    CAYMAN_ISLANDS("Cayman Islands", "KY", "1", null),
    CENTRAL_AFRICAN_REPUBLIC("Central African Republic", "CF", "236", null),
    CHAD("Chad", "TD", "235", null),
    CHILE("Chile", "CL", "56", null),
    CHINA("China", "CN", "86", null),
    /**
     * Shares "61" with AUSTRALIA and COCOS_ISLANDS; repeated country codes are harmless because no
     * lookup keys on them.
     */
    CHRISTMAS_ISLAND("Christmas Island", "CX", "61", null),
    COCOS_ISLANDS("Coco Islands", "CC", "61", null),
    COLOMBIA("Colombia", "CO", "57", null),
    COMOROS("Comoros", "KM", "269", null),
    REPUBLIC_OF_THE_CONGO("Republic Of The Congo", "CG", "242", null),
    DEMOCRATIC_REPUBLIC_OF_THE_CONGO("Democratic Republic Of The Congo", "CD", "243", null),
    COOK_ISLANDS("Cook Islands", "CK", "682", null),
    COSTA_RICA("Costa Rica", "CR", "506", null),
    CROATIA("Croatia", "HR", "385", null),
    CUBA("Cuba", "CU", "53", null),
    CURACAO("Curacao", "CW", "599", null),
    CYPRUS("Cyprus", "CY", "357", null),
    CZECH_REPUBLIC("Czech Republic", "CZ", "420", null),
    IVORY_COAST("Ivory Coast", "CI", "225", null),
    DENMARK("Denmark", "DK", "45", null),
    DJIBOUTI("Djibouti", "DJ", "253", null),
    DOMINICA("Dominica", "DM", "1", null),
    DOMINICAN_REPUBLIC("Dominican Republic", "DO", "1", null),
    ECUADOR("Ecuador", "EC", "593", null),
    EGYPT("Egypt", "EG", "20", null),
    EL_SALVADOR("El Salvador", "SV", "503", null),
    EQUATORIAL_GUINEA("Equatorial Guinea", "GQ", "240", null),
    ERITREA("Eritrea", "ER", "291", null),
    ESTONIA("Estonia", "EE", "372", null),
    ETHIOPIA("Ethiopia", "ET", "251", null),
    FALKLAND_ISLANDS("Falkland Islands", "FK", "500", null),
    FAROE_ISLANDS("Farie Islands", "FO", "298", null),
    FIJI("Fiji", "FJ", "679", null),
    FINLAND("Finland", "FI", "358", null),
    FRANCE("France", "FR", "33", null),
    FRENCH_GUIANA("French Guiana", "GF", "594", null),
    FRENCH_POLYNESIA("French Polynesia", "PF", "689", null),
    FRENCH_SOUTHERN_TERRITORIES("French Southern Territories", "TF", "262", null),
    GABON("Gabon", "GA", "241", null),
    GAMBIA("Gambia", "GM", "220", null),
    GEORGIA("Georgia", "GE", "995", null),
    GERMANY("Germany", "DE", "49", null),
    GHANA("Ghana", "GH", "233", null),
    GIBRALTAR("Gibraltar", "GI", "350", null),
    GREECE("Greece", "GR", "30", null),
    GREENLAND("Greenland", "GL", "299", null),
    GRENADA("Grenada", "GD", "1", null),
    GUADELOUPE("Guadeloupe", "GP", "590", null),
    GUAM("Guam", "GU", "1", null),
    GUATEMALA("Guatemala", "GT", "502", null),
    /**
     * One of four constants with country code "44", alongside ISLE_OF_MAN, JERSEY and
     * UNITED_KINGDOM.
     */
    GUERNSEY("Guernsey", "GG", "44", null),
    GUINEA("Guinea", "GN", "224", null),
    GUINEA_BISSAU("Guinea Bissau", "GW", "245", null),
    GUYANA("Guyana", "GY", "592", null),
    HAITI("Haiti", "HT", "509", null),
    HM("HM", "HM", "672", null),
    HONDURAS("Honduras", "HN", "504", null),
    HONG_KONG("Hong Kong", "HK", "852", null),
    HUNGARY("Hungary", "HU", "36", null),
    ICELAND("Iceland", "IS", "354", null),
    INDIA("India", "IN", "91", null),
    INDONESIA("Indonesia", "ID", "62", null),
    IRAN("Iran", "IR", "98", null),
    IRAQ("Iraq", "IQ", "964", null),
    IRELAND("Ireland", "IE", "353", null),
    ISLE_OF_MAN("Isle Of Man", "IM", "44", null),
    ISRAEL("Israel", "IL", "972", null),
    ITALY("Italy", "IT", "39", null),
    JAMAICA("Jamaica", "JM", "1", null),
    JAPAN("Japan", "JP", "81", null),
    JERSEY("Jersey", "JE", "44", null),
    JORDAN("Jordan", "JO", "962", null),
    /**
     * Country codes are strings of one to four digits, such as "7" here (also used by RUSSIA) and
     * "3906" for VATICAN, so they should be compared as text, not by length or numeric value.
     */
    KAZAKHSTAN("Kazakhstan", "KZ", "7", null),
    KENYA("Kenya", "KE", "254", null),
    KIRIBATI("Kiribati", "KI", "686", null),
    KUWAIT("Kuwait", "KW", "965", null),
    KYRGYZSTAN("Kyrgyzstan", "KG", "996", null),
    LAOS("Laos", "LA", "856", null),
    LATVIA("Latvia", "LV", "371", null),
    LEBANON("Lebanon", "LB", "961", null),
    LESOTHO("Lesotho", "LS", "266", null),
    LIBERIA("Liberia", "LR", "231", null),
    LIBYA("Libya", "LY", "218", null),
    LIECHTENSTEIN("Liechtenstein", "LI", "423", null),
    LITHUANIA("Lithuania", "LT", "370", null),
    LUXEMBOURG("Luxembourg", "LU", "352", null),
    MACAU("Macau", "MO", "853", null),
    MACEDONIA("Macedonia", "MK", "389", null),
    MADAGASCAR("Madagascar", "MG", "261", null),
    MALAWI("Malawi", "MW", "265", null),
    MALAYSIA("Malaysia", "MY", "60", null),
    MALDIVES("Maldives", "MV", "960", null),
    MALI("Mali", "ML", "223", null),
    MALTA("Malta", "MT", "356", null),
    MARSHALL_ISLANDS("Marshall Islands", "MH", "692", null),
    MARTINIQUE("Martinique", "MQ", "596", null),
    MAURITANIA("Mauritania", "MR", "222", null),
    MAURITIUS("Mauritius", "MU", "230", null),
    /**
     * Shares "262" with FRENCH_SOUTHERN_TERRITORIES and REUNION.
     */
    MAYOTTE("Mayotte", "YT", "262", null),
    MEXICO("Mexico", "MX", "52", null),
    FEDERATED_STATES_OF_MICRONESIA("Federated States of Micronesia", "FM", "691", null),
    MOLDOVA("Moldova", "MD", "373", null),
    MONACO("Monaco", "MC", "377", null),
    MONGOLIA("Mongolia", "MN", "976", null),
    MONTENEGRO("Montenegro", "ME", "382", null),
    MONTSERRAT("Montserrat", "MS", "1", null),
    MOROCCO("Morocco", "MA", "212", null),
    MOZAMBIQUE("Mozambique", "MZ", "258", null),
    MYANMAR("Myanmar", "MM", "95", null),
    NAMIBIA("Namibia", "NA", "264", null),
    NAURU("Nauru", "NR", "674", null),
    NEPAL("Nepal", "NP", "977", null),
    NETHERLANDS("Netherlands", "NL", "31", null),
    NEW_CALEDONIA("New Caledonia", "NC", "687", null),
    NEW_ZEALAND("New Zealand", "NZ", "64", null),
    NICARAGUA("Nicaragua", "NI", "505", null),
    NIGER("Niger", "NE", "227", null),
    NIGERIA("Nigeria", "NG", "234", null),
    NIUE("Niue", "NU", "683", null),
    NORFOLK_ISLAND("Norfolk Island", "NF", "672", null),
    NORTH_KOREA("North Korea", "KP", "850", null),
    NORTHERN_MARIANA_ISLANDS("Northern Mariana Islands", "MP", "1", null),
    NORWAY("Norway", "NO", "47", null),
    OMAN("Oman", "OM", "968", null),
    PAKISTAN("Pakistan", "PK", "92", null),
    PALAU("Palau", "PW", "680", null),
    PALESTINE("Palestine", "PS", "970", null),
    PANAMA("Panama", "PA", "507", null),
    PAPUA_NEW_GUINEA("Papua New Guinea", "PG", "675", null),
    PARAGUAY("Paraguay", "PY", "595", null),
    PERU("Peru", "PE", "51", null),
    PHILIPPINES("Philippines", "PH", "63", null),
    PITCAIRN("Pitcairn", "PN", "870", null),
    POLAND("Poland", "PL", "48", null),
    PORTUGAL("Portugal", "PT", "351", null),
    PUERTO_RICO("Puerto Rico", "PR", "1", null),
    QATAR("Qatar", "QA", "974", null),
    ROMANIA("Romania", "RO", "40", null),
    RUSSIA("Russia", "RU", "7", null),
    RWANDA("Rwanda", "RW", "250", null),
    REUNION("Reunion", "RE", "262", null),
    SAMOA("Samoa", "WS", "685", null),
    SAN_MARINO("San Marino", "SM", "378", null),
    SAUDI_ARABIA("Saudi Arabia", "SA", "966", null),
    SENEGAL("Senegal", "SN", "221", null),
    SERBIA("Serbia", "RS", "381", null),
    SEYCHELLES("Seychelles", "SC", "248", null),
    SIERRA_LEONE("Sierra Leone", "SL", "232", null),
    SINGAPORE("Singapore", "SG", "65", null),
    SAINT_MAARTEN("Saint Maarten", "SX", "1", null),
    SLOVAKIA("Slovakia", "SK", "421", null),
    SLOVENIA("Slovenia", "SI", "386", null),
    SOLOMON_ISLANDS("Solomon Islands", "SB", "677", null),
    SOMALIA("Somalia", "SO", "252", null),
    SOUTH_AFRICA("South Africa", "ZA", "27", null),
    /**
     * Shares "500" with FALKLAND_ISLANDS.
     */
    SOUTH_GEORGIA("South Georgia", "GS", "500", null),
    SOUTH_KOREA("South Korea", "KR", "82", null),
    SOUTH_SUDAN("South Sudan", "SS", "211", null),
    SPAIN("Spain", "ES", "34", null),
    SRI_LANKA("Sri Lanka", "LK", "94", null),
    SAINT_BARTHELEMY("Saint Barthelemy", "BL", "590", null),
    SAINT_HELENA("Saint Helena", "SH", "290", null),
    SAINT_KITTS_AND_NEVIS("Saint Kitts and Nevia", "KN", "1", null),
    SAINT_LUCIA("Saint Lucia", "LC", "1", null),
    COLLECTIVITY_OF_SAINT_MARTIN("Collectivity of Saint Martin", "MF", "590", null),
    SAINT_PIERRE_AND_MIQUELON("Saint PIerre and Miquelon", "PM", "508", null),
    SAINT_VINCENT_AND_THE_GRENADINES("Saint Vincent and The Grenadines", "VC", "1", null),
    SUDAN("Sudan", "SD", "249", null),
    SURINAME("Suriname", "SR", "597", null),
    /**
     * Shares "47" with NORWAY.
     */
    SVALBARD_AND_JAN_MAYEN("Svalbard and Jan Mayen", "SJ", "47", null),
    SWAZILAND("Swaziland", "SZ", "268", null),
    SWEDEN("Sweden", "SE", "46", null),
    SWITZERLAND("Switzerland", "CH", "41", null),
    SYRIA("Syria", "SY", "963", null),
    SAO_TOME_PRINCIPE("Sao Tome Principe", "ST", "239", null),
    TAIWAN("Taiwan", "TW", "886", null),
    TAJIKISTAN("Tajikistan", "TJ", "992", null),
    TANZANIA("Tanzania", "TZ", "255", null),
    THAILAND("Thailand", "TH", "66", null),
    EAST_TIMOR("East Timor", "TL", "670", null),
    TOGO("Togo", "TG", "228", null),
    TOKELAU("Tokelau", "TK", "690", null),
    TONGA("Tonga", "TO", "676", null),
    TRINIDAD_AND_TOBAGO("Trinidad and Tobago", "TT", "1", null),
    TUNISIA("Tunisia", "TN", "216", null),
    TURKEY("Turkey", "TR", "90", null),
    TURKMENISTAN("Turkmenistan", "TM", "993", null),
    TURKS_AND_CAICOS("Turks and Caicos", "TC", "1", null),
    TUVALU("Tuvalu", "TV", "688", null),
    US_VIRGIN_ISLANDS("US Virgin Islands", "VI", "1", null),
    /**
     * The only constant with alternative ISO codes: primary "UK" plus the set {"GB"}. iso("uk")
     * matches the primary code ignoring case and returns "UK". iso("GB") misses the primary code,
     * hits the set and also returns "UK". iso("gb") fails both checks because the set lookup
     * compares exact case, and since no other constant uses that code the search ends in null.
     */
    UNITED_KINGDOM("United Kingdom", "UK", "44", CollectionUtils.newHashSet("GB")),
    /**
     * Shares country code "1" with the other North American entries above and below.
     */
    UNITED_STATES("United States", "US", "1", null),
    UGANDA("Uganda", "UG", "256", null),
    UKRAINE("Ukraine", "UA", "380", null),
    UNITED_ARAB_EMIRATES("United Arab Emirates", "AE", "971", null),
    URUGUAY("Uruguay", "UY", "598", null),
    UZBEKISTAN("Uzbekistan", "UZ", "998", null),
    VANUATU("Vanuatu", "VU", "678", null),
    VATICAN("Vatican", "VA", "3906", null),
    VENEZUELA("Venezuela", "VE", "58", null),
    VIETNAM("Vietnam", "VN", "84", null),
    WALLIS_AND_FUTUNA("Wallis and Futuna", "WF", "681", null),
    WESTERN_SAHARA("Western Sahara", "EH", "212", null),
    YEMEN("Yemen", "YE", "967", null),
    ZAMBIA("Zambia", "ZM", "260", null),
    ZIMBABWE("Zimbabwe", "ZW", "263", null),
    /**
     * Last in the search order; shares "358" with FINLAND.
     */
    ALAND_ISLANDS("Aland Islands", "AX", "358", null);

    /**
     * Primary code, compared case-insensitively by country() and returned by iso(). Because iso()
     * returns this field rather than the caller's input, "us" comes back as "US".
     */
    @NonNull
    private final String isoCode;

    /**
     * Read only by countryCode(); country() never looks at it, so values may repeat across
     * constants.
     */
    @NonNull
    private final String countryCode;

    /**
     * Null for every constant except UNITED_KINGDOM. country() checks for null or empty before
     * calling contains, and the match there depends on case.
     */
    @Nullable
    private final Set<String> altIsoCodes;

    /**
     * Stores the ISO code, country code and alternative set as given; the set reference is kept as
     * passed, not copied.
     */
    Country(@NonNull final String name, @NonNull final String iso, @NonNull final String code,
            @Nullable final Set<String> altIsoCodes) {
        this.altIsoCodes = altIsoCodes;
        this.isoCode = iso;
        this.countryCode = code;
    }

    /**
     * Finds the ISO code of the country matching the given ISO or alternative ISO code.
     *
     * @param countryCode Given ISO code.
     * @return ISO code of the matching country or null if not found.
     */
    @Nullable
    public static String iso(@Nullable String countryCode) {

        // Delegates the search; a null or empty input therefore yields null without scanning the
        // constants.
        final Country country = country(countryCode);
        // The message is built inside a lambda, so the concatenation runs only if the logger
        // invokes it; the constant prints by its enum name, for example UNITED_KINGDOM.
        LogcatManager.event().debug(() -> "iso country code: " + country);
        // Returns the matched constant's primary code, not the argument: iso("GB") gives "UK".
        return (country != null) ? country.isoCode : null;
    }


    /**
     * Finds the country matching the given ISO or alternative ISO code.
     *
     * @param countryCode Given ISO code.
     * @return the matching country or null if not found.
     */
    @Nullable
    private static Country country(@Nullable String countryCode) {
        // Null or empty input returns null before the scan starts.
        if (StringUtils.isNullOrEmpty(countryCode)) {
            return null;
        }

        // find country whose iso code or alternative iso code matches the given code
        Country[] countries = Country.values();
        // Linear scan over all constants on each call, returning on the first hit, so declaration
        // order settles any overlap.
        for (Country c : countries) {
            // equalsIgnoreCase lets "de", "De" and "DE" all match GERMANY.
            if (c.isoCode().equalsIgnoreCase(countryCode)) {
                return c;
            }

            // Set.contains compares with equals, so case must match exactly: "GB" finds
            // UNITED_KINGDOM here but "gb" does not.
            if (!CollectionUtils.isNullOrEmpty(c.altIsoCodes) && c.altIsoCodes.contains(countryCode)) {
                return c;
            }
        }
        // Reached only when no constant matched; iso() turns this into a null result.
        return null;
    }

    @NonNull
    public String isoCode() {
        return isoCode;
    }

    /**
     * Several constants return the same value, such as "1" or "44", so this cannot be mapped back
     * to one country.
     */
    @NonNull
    public String countryCode() {
        return countryCode;
    }
}
