/*
 * Declares two print entry points, one taking a PosL31PrintObject and one taking a PosPrintParam.
 */
package cdkj.com.mystore.utils.pos.l31;

import cdkj.com.mystore.utils.pos.jlp352.model.PosPrintParam;

public interface PosInterface {

    void printL31(PosL31PrintObject printObject);


    void printJPL352(PosPrintParam printObject);
}
