package comp.hg.com.mipsconverterc;

/**
 * Instruction format of a decoded word; UNVALID is the fallback that showResult treats as no
 * format and leaves the type label unchanged.
 */
enum FORMAT
{
    UNVALID,
    Rtype,
    Itype,
    Jtype
}
