/*
 * Declares string codes arranged as a tree, in which each level adds two digits to its parent's
 * code. The interface holds only constants, each implicitly public, static and final, and each
 * field's name spells its own value.
 */
package net.calviza.taldevel.cutils;

public interface CheckUM {

    String ac0101 = "ac0101";
    String ac0102 = "ac0102";
    String ac0103 = "ac0103";
    String ac0104 = "ac0104";
    String ac0105 = "ac0105";
    String ac0106 = "ac0106";
    String ac0107 = "ac0107";
    String ac0108 = "ac0108";
    String ac0109 = "ac0109";
    String ac0110 = "ac0110";

    /**
     * Children of ac0101 through ac0109 are built by concatenation, so ac010101 = "ac0101" + "01"
     * = "ac010101". Changing a parent's value changes every code built from it. Concatenating
     * constants is itself a constant expression, so callers get the joined value inlined.
     */
    String ac010101 = ac0101 + "01";
    String ac010201 = ac0102 + "01";
    String ac010202 = ac0102 + "02";
    String ac010203 = ac0102 + "03";
    String ac010204 = ac0102 + "04";
    String ac010205 = ac0102 + "05";
    String ac010206 = ac0102 + "06";
    String ac010207 = ac0102 + "07";
    String ac010208 = ac0102 + "08";

    String ac010401 = ac0104 + "01";
    String ac010402 = ac0104 + "02";
    String ac010403 = ac0104 + "03";
    String ac010404 = ac0104 + "04";
    String ac010405 = ac0104 + "05";
    String ac010406 = ac0104 + "06";
    String ac010407 = ac0104 + "07";
    String ac010408 = ac0104 + "08";
    String ac010409 = ac0104 + "09";
    String ac010410 = ac0104 + "10";

    String ac010501 = ac0105 + "01";
    String ac010502 = ac0105 + "02";
    /**
     * Deeper levels chain the same way: ac0105080201 = ac01050802 + "01", which is ac010508 + "02"
     * + "01", giving "ac0105080201".
     */
    String ac01050201 = ac010502 + "01";
    String ac01050202 = ac010502 + "02";
    String ac01050203 = ac010502 + "03";
    String ac01050204 = ac010502 + "04";
    String ac010503 = ac0105 + "03";
    String ac010504 = ac0105 + "04";
    String ac010505 = ac0105 + "05";
    String ac010506 = ac0105 + "06";
    String ac010507 = ac0105 + "07";
    String ac010508 = ac0105 + "08";
    String ac01050801 = ac010508 + "01";
    String ac01050802 = ac010508 + "02";
    String ac0105080201 = ac01050802 + "01";

    String ac010509 = ac0105 + "09";
    String ac01050901 = ac010509 + "01";

    String ac010701 = ac0107 + "01";
    String ac010702 = ac0107 + "02";
    String ac010703 = ac0107 + "03";
    String ac010704 = ac0107 + "04";
    /**
     * The suffix "10" keeps the same two-digit width as "01" to "09", so every child is exactly
     * two characters longer than its parent.
     */
    String ac01070401 = ac010704 + "01";
    String ac01070402 = ac010704 + "02";
    String ac01070403 = ac010704 + "03";
    String ac01070404 = ac010704 + "04";
    String ac01070405 = ac010704 + "05";
    String ac01070406 = ac010704 + "06";
    String ac01070407 = ac010704 + "07";
    String ac01070408 = ac010704 + "08";
    String ac01070409 = ac010704 + "09";
    String ac01070410 = ac010704 + "10";
    String ac010705 = ac0107 + "05";
    String ac01070501 = ac010705 + "01";
    String ac01070502 = ac010705 + "02";
    String ac01070503 = ac010705 + "03";
    String ac01070504 = ac010705 + "04";
    String ac01070505 = ac010705 + "05";
    String ac01070506 = ac010705 + "06";
    String ac010706 = ac0107 + "06";
    String ac01070601 = ac010706 + "01";
    String ac01070602 = ac010706 + "02";
    String ac01070603 = ac010706 + "03";
    String ac01070604 = ac010706 + "04";
    String ac01070605 = ac010706 + "05";
    String ac010707 = ac0107 + "07";
    String ac010708 = ac0107 + "08";

    /**
     * ac0103, ac0106, ac0108 and ac0110 have no children.
     */
    String ac010901 = ac0109 + "01";
    String ac010902 = ac0109 + "02";
    String ac010903 = ac0109 + "03";

    /**
     * The acs codes use their own prefix and are written as literals, so they do not follow
     * changes to the ac01 parents.
     */
    String acs03010101 = "acs03010101";
    String acs03030101 = "acs03030101";
    String acs030103020101 = "acs030103020101";
    String acs04060101 = "acs04060101";

    /**
     * From here on each code is a literal; editing a parent such as ac03 leaves its children
     * unchanged, so the tree has to be kept consistent by hand.
     */
    String ac02 = "ac02";
    String ac0201 = "ac0201";
    String ac020101 = "ac020101";

    String ac03 = "ac03";
    String ac0301 = "ac0301";
    String ac030101 = "ac030101";
    String ac030102 = "ac030102";
    String ac03010201 = "ac03010201";
    String ac0301020101 = "ac0301020101";
    String ac03010202 = "ac03010202";
    String ac030103 = "ac030103";
    String ac03010301 = "ac03010301";
    String ac03010302 = "ac03010302";
    String ac0301030201 = "ac0301030201";
    String ac0302 = "ac0302";
    String ac030201 = "ac030201";
    String ac03020101 = "ac03020101";
    String ac0303 = "ac0303";
    String ac030301 = "ac030301";
    String ac0304 = "ac0304";
    String ac030401 = "ac030401";
    String ac0305 = "ac0305";
    String ac0306 = "ac0306";

    String ac0307 = "ac0307";

    String ac0401 = "ac0401";
    String ac0402 = "ac0402";
    String ac0403 = "ac0403";
    String ac0404 = "ac0404";
    String ac0405 = "ac0405";
    String ac0406 = "ac0406";
    String ac040601 = "ac040601";
    String ac040602 = "ac040602";
    String ac040603 = "ac040603";

    String ac0501 = "ac0501";
    String ac050101 = "ac050101";
    String ac0502 = "ac0502";
    String ac050201 = "ac050201";

    String ac0503 = "ac0503";

    String ac0504 = "ac0504";
    String ac050401 = "ac050401";
    String ac05040101 = "ac05040101";
    String ac050402 = "ac050402";

}
