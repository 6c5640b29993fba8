/*
 * Lists Amex DRL configuration tags, each storing a name and value in a varargs array; tagName and
 * tagValue read positions 0 and 1, cast to String.
 */
package yes.yeseft.terminal.configdata.verifone;

public enum EMVTags 
{
  AMEX_DRL_TAG("9F5A.AMEXDRL","AMEXDRL"),
  AMEX_DRL_INDEX("INDEX","Index"),
  AMEX_DRL_FLOOR_LIMIT("FLOORLIMIT","FloorLimit"),
  AMEX_DRL_CVM_REQ_LIMIT("CVMREQLIMIT","CVMReqLimit"),
  AMEX_DRL_TRAN_LIMIT("TRANLIMIT","TranLimit"),
  AMEX_DRL_0_INDEX("0","0"),
  AMEX_DRL_6_INDEX("6","6"),
  AMEX_DRL_11_INDEX("11","11");

  private final Object[] values;
  
  private EMVTags(Object... vals) 
  {
    values = vals;
  }

  public String tagName() 
  {
    return (String) values[0];
  }
  
  public String tagValue() 
  {
    return (String) values[1];
  }
}
