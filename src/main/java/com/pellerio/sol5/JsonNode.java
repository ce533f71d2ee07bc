/*
 * Builds a JSON tree in memory and writes it as JSON text into a StringBuffer. Each node has a
 * type code, an optional name used as its key, and a string or number value, and containers keep
 * their children as a singly linked list through firstChild and next. Nodes are created with a
 * type, filled through the setters and joined with addChild, after which write walks the tree
 * recursively, adding tabs and newlines when wrapping is on. Lookup goes either by name through
 * findChild or by position through the index walkers.
 */
package com.pellerio.sol5;

class JsonNode
{
  /**
   * Type codes as write handles them: 0 null, 1 object, 2 array, 3 string, 4 number, 5 boolean;
   * any other code writes only the key.
   */
  private int type = 0;
  public String name = null;
  public String stringValue = null;
  /**
   * Holds the number for type 4 and 0 or 1 for type 5, and counts children for containers, since
   * addChild increments it.
   */
  public long numberValue = 0;
  private JsonNode next = null;
  private JsonNode firstChild = null;

  public JsonNode(int i)
  {
    type=i;
    name=null;
    stringValue=null;
    numberValue=0;
    next=null;
    firstChild=null;
  }

  /**
   * Linear scan by exact name that returns the first match when names repeat; every child scanned
   * needs a non-null name, since compareTo is called on it.
   */
  private JsonNode findChild(String str)
  {
    JsonNode scan = firstChild;

    if (scan != null)
    {
      while (scan != null)
      {
        if (scan.name.compareTo(str) == 0)
          return scan;

        scan = scan.next;
      }
    }

    return null;
  }

  /**
   * With isSubNode the surrounding quotes become \" so the output can sit inside another JSON
   * string; only quote, backslash and the five control escapes are translated, and every other
   * character is copied unchanged.
   */
  private void appendQuoted(StringBuffer buffer, int padding, String stringToAppend, boolean isSubNode)
  {
    // Optionally use backslashed quotes for sub-jsonnodes
    // with string value/data
    //
    if (!isSubNode)
    {
      buffer.append("\"");
    }
    else
    {
      buffer.append("\\\"");
    }

    int length=stringToAppend.length();
    char scan;

    for (int loop=0;loop!=length;loop++)
    {
      scan = stringToAppend.charAt(loop);

      switch (scan)
      {
        case '"':
          buffer.append("\\\"");
          break;

        case '\\':
          buffer.append("\\\\");
          break;

        case '\b':
          buffer.append("\\b");
          break;

        case '\f':
          buffer.append("\\f");
          break;

        case '\n':
          buffer.append("\\n");
          break;

        case '\r':
          buffer.append("\\r");
          break;

        case '\t':
          buffer.append("\\t");
          break;

        default:
          buffer.append(scan);
      }
    }

    if (!isSubNode)
    {
      buffer.append("\"");
    }
    else
    {
      buffer.append("\\\"");
    }
  }

  /**
   * Walks to the tail on each call so children keep insertion order, at the cost of one full walk
   * per added child.
   */
  public void addChild(JsonNode newChild)
  {
    if (firstChild != null)
    {
      JsonNode scan = firstChild;

      while (scan.next != null)
        scan = scan.next;

      scan.next=newChild;
    }
    else
    {
      firstChild=newChild;
    }

    numberValue++;
  }

  /**
   * Index 0 is the first child; an index equal to the child count returns null, and a larger one
   * runs past the end and throws NullPointerException.
   */
  public JsonNode childAt(int index)
  {
    JsonNode scan = firstChild;

    for (int loop=0; loop < index; loop++)
      scan = scan.next;

    return scan;
  }

  /**
   * Same walk as childAt but with a long index.
   */
  public JsonNode getChildAt(long l)
  {
    JsonNode scan = firstChild;

    for (int loop=0; loop < l; loop++)
      scan = scan.next;

    return scan;
  }

  public JsonNode getChildAtIndex(long l)
  {
    JsonNode scan = firstChild;

    for (int loop=0; loop < l; loop++)
      scan = scan.next;

    return scan;
  }

  /**
   * The name, when set, is written as the key before the value; indent counts leading tabs and is
   * applied only when doWrap is set.
   */
  public void write(StringBuffer strb, int padding, int indent, boolean doWrap, boolean isSubNode)
  {
    String name;
    JsonNode child;

    int loop;
    boolean outputArraysInline=false;

    if (doWrap)
    {
      for (loop=0;loop < indent; loop++)
      {
        strb.append("\t");
      }
    }

    name=this.name;

    if (name != null)
    {
      appendQuoted(strb,padding,name,isSubNode);
      strb.append(":");
    }

    switch (type)
    {
      case 0:
        strb.append("null");
        break;

      case 1:
        // With wrapping, an object with two children at indent 0 comes out as {, newline, tab,
        // first child, comma, newline, tab, second child, newline, }.
        if (firstChild != null)
        {
          strb.append("{");
          if (doWrap)
          {
            strb.append("\n");
          }

          child=firstChild;

          while (child != null)
          {
            child.write(strb,padding,indent+1,doWrap, isSubNode);

            if (child.next != null)
            {
              strb.append(",");
            }

            if (doWrap)
            {
              strb.append("\n");
            }

            child=child.next;
          }

          if (doWrap)
          {
            for (loop=0;loop < indent; loop++)
            {
              strb.append("\t");
            }
          }

          strb.append("}");
        }
        else
        {
          strb.append("{}");
        }

        break;

      case 2:
        if (firstChild != null)
        {
          // An array is written inline only when every child is a number or every child is a
          // boolean; one number mixed with one boolean sets both flags false.
          boolean allNumbers=true;
          boolean allBooleans=true;
          child=firstChild;

          while (child != null)
          {
            if (child.getType() != 5)
            {
              allBooleans = false;
            }

            if (child.getType() != 4)
            {
              allNumbers = false;
            }

            child=child.next;
          }

          if (allNumbers | allBooleans)
          {
            outputArraysInline = true;
          }

          if (outputArraysInline)
          {
            strb.append("[");
          }
          else
          {
            strb.append("[");

            if (doWrap)
            {
              strb.append("\n");
            }
          }

          child=firstChild;

          while (child != null)
          {
            // Inline children get indent 0 so no tabs precede them, and with wrapping a space
            // follows each one, e.g. [1, 2 ].
            child.write(strb,padding,outputArraysInline == true ? 0 : indent+1,doWrap, isSubNode);

            if (child.next != null)
            {
              strb.append(",");
            }

            if (doWrap)
            {
              if (outputArraysInline)
              {
                strb.append(" ");
              }
              else
              {
                strb.append("\n");
              }
            }

            child=child.next;
          }

          if (!outputArraysInline && doWrap)
          {
            for (loop=0;loop < indent; loop++)
            {
              strb.append("\t");
            }
          }

          strb.append("]");
        }
        else
        {
          strb.append("[]");
        }

        break;

      // stringValue must be set before writing a type-3 node, because appendQuoted reads its
      // length.
      case 3:
        appendQuoted(strb,padding,stringValue,isSubNode);
        break;

      case 4:
        strb.append(numberValue);
        break;

      case 5:
        strb.append(numberValue != 0 ? "true" : "false");
        break;

      default:
        break;
    }
  }

  public JsonNode(int typ,String str)
  {
    type = typ;
    name = str;
    stringValue = null;
    numberValue = 0;
    next = null;
    firstChild = null;
  }

  /**
   * Booleans live in numberValue as 1 or 0, which asBoolean and write read back as nonzero or
   * zero.
   */
  public void setBoolean(boolean value)
  {
    numberValue=(value == false ? 0 : 1);
  }

  public void setInt(int newValue)
  {
    numberValue = newValue;
  }

  public void setLong(long newValue)
  {
    numberValue=newValue;
  }

  public void setString(String newString)
  {
    // Stores a new copy and turns null into an empty string, whereas setStringRaw keeps the
    // reference, null included.
    stringValue = newString == null ? new String("") : new String(newString);
  }

  public void setStringRaw(String newString)
  {
    stringValue = newString;
  }

  public boolean hasChild(String searchName)
  {
    JsonNode match = findChild(searchName);
    return match != null;
  }

  public JsonNode getChild(String searchName)
  {
    return findChild(searchName);
  }

  public boolean asBoolean()
  {
    return numberValue!=0;
  }

  public String asString()
  {
    return getString();
  }

  /**
   * The cast keeps only the low 32 bits of the long.
   */
  public int asInt()
  {
    return (int)numberValue;
  }

  public String getName()
  {
    return name;
  }

  public JsonNode findChildByName(String looking)
  {
    return findChild(looking);
  }

  public String getString()
  {
    return stringValue;
  }

  public int getType()
  {
    return type;
  }

  public int toInt()
  {
    return (int)numberValue;
  }

  public int toIntValue()
  {
    return (int)numberValue;
  }
}
