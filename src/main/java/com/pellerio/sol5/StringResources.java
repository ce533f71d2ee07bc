/*
 * Loads string tables from .dat assets and decodes strings from them on demand, caching each
 * decoded string. allocate creates two table slots and one source slot and must run first.
 * loadTable reads a table's header and index, recording each string's bit offset; getString
 * decodes through readString on first use and returns the cached String afterwards. Each table
 * names the source slot whose bytes readString puts in game.saveBuffer before decoding, and
 * setBasePath reloads loaded files and tables under the new path.
 */
package com.pellerio.sol5;

class StringResources {
  public short[] counts;
  private short[] sourceIndex;
  private String[] pendingNames;
  private int[][] offsets;
  private short[][] textIndices;
  private byte[][] compressed; //for each table, its raw string data
  private String[][] cache;
  private BitReader bits = new BitReader();
  private String[] names;
  private byte[][] sources;
  public String basePath;
  
  public String readString(int dex, int item)
  {
    // Exposes the table's source bytes through game.saveBuffer, then positions the reader at the
    // string's bit offset and decodes with its stored index value.
    GS60_Android_Main.game.saveBuffer = sources[sourceIndex[dex]];
    bits.setData(compressed[dex]);
    bits.seekToBit(offsets[dex][item]);
    return GS60_Android_Main.game.decodeString(bits, textIndices[dex][item]);
  }
  public void allocate()
  {
    int num = 2;
    counts = new short[num];

    num = 2;
    sourceIndex = new short[num];
    
    num = 1;
    pendingNames = new String[num];
    
    num = 2;
    offsets = new int[num][];  
    
    num = 2;
    textIndices = new short[num][];

    num = 2;
    compressed = new byte[num][];

    num = 2;
    cache = new String[num][];
  
    num = 2;
    names = new String[num];
    
    num = 1;
    sources = new byte[num][];
    
    //now iterate allocating by translation file.
    for (int i = 0; i < 2; i++)
    {
      counts[i] = 0;
      offsets[i] = null;
      textIndices[i] = null;
      compressed[i] = null;
      cache[i] = null;
    }
    
  }
  public String getString(int localeIndex, int stringIndex)
  {
    // The table must be loaded, or cache[localeIndex] is null; an index at or past
    // counts[localeIndex] throws.
    if (cache[localeIndex][stringIndex] == null)
    {
      //not in cache, force a read from the string table.
      cache[localeIndex][stringIndex] = readString(localeIndex, stringIndex);
    }
    
    return cache[localeIndex][stringIndex];
  }

  public void appendString(StringBuffer dst, int testIndex, int localeIndex, int stringIndex) {
    dst.append(getString(localeIndex, stringIndex));
  }


  public void setBasePath(String basePath)
  {
    this.basePath = basePath;
    
    //reload any open string tables for the new base path.
    
    if (sources[0] != null)
    {
      // Reloads go through game.inputState, keeping each table's source slot and name.
      GS60_Android_Main.game.inputState.loadFile(0, pendingNames[0]);
    }
    
    for (int i = 0; i < 2; i++)
    {
      if (compressed[i] != null)
      {
        GS60_Android_Main.game.inputState.loadTable(i, sourceIndex[i], names[i]);
      }
    }
  }
  public boolean loadFile(int locale, String name)
  {
    // The slot is cleared first, so a missing asset leaves it empty and returns false; with name
    // "strings" and basePath "_en" the asset read is strings_en.dat.
    releaseSource(locale);
    if (!AssetRegistry.hasAsset(name + basePath + ".dat"))
    {
      return false;
    }
    
    pendingNames[locale] = null;
    pendingNames[locale] = name;
    sources[locale] = AssetRegistry.readAsset(pendingNames[locale] + basePath + ".dat", false);
    
    return true;
  }

  public void reset()
  {
    
  }
  
  public boolean loadTable(int dest, int source, String name)
  {
    releaseTable(dest);
    
    //does this fragment even exist?
    if (!AssetRegistry.hasAsset(name + basePath + ".dat"))
    {
      return false;
    }
    
    names[dest] = null;
    names[dest] = name;
    compressed[dest] = AssetRegistry.readAsset(names[dest] + basePath + ".dat", false);
    sourceIndex[dest] = (short)source;
    
    //header: 16 bits string count, 16 bits length field width, 16 bits index field width
    bits.setData(compressed[dest]);
    // The count is read as 16 bits into a short.
    counts[dest] = (short)bits.readBits(16);
    offsets[dest] = new int[counts[dest]];
    textIndices[dest] = new short[counts[dest]];
    cache[dest] = new String[counts[dest]];
    
    int numLocBits = bits.readBits(16);
    int numRefBits = bits.readBits(16);
    
    // Strings start right after the index, which holds count entries of numLocBits plus numRefBits
    // bits: with the header ending at bit 48, widths 12 and 8 and 3 strings, string 0 starts at
    // bit 108.
    int codeOffset = bits.getBitPosition() + ((numLocBits + numRefBits) * counts[dest]);
    
    //now read the entries as (index,length) pairs
    for (int i = 0; i < counts[dest]; i++)
    {
      offsets[dest][i] = codeOffset; 

      // Each entry stores the index value first, then the length; the running offset adds each
      // length, so string i starts where string i - 1 ends.
      textIndices[dest][i] = (short)bits.readBits(numRefBits);
      
      codeOffset += bits.readBits(numLocBits);
      
      cache[dest][i] = null; //special flag for not resolved yet
    }
    
    return true;
  }
  
  public void releaseSource(int sourceIndex)
  {
    if (sources[sourceIndex] != null)
    {
      sources[sourceIndex] = null;
      sources[sourceIndex] = null;
    }
  }
  
  public void releaseTable(int dest)
  {
    offsets[dest] = null;
    textIndices[dest] = null;
    compressed[dest] = null;
    compressed[dest] = null;
    
    if (cache != null && cache[dest] != null)
    {
      // Entries are cleared using the old count before it is set to 0.
      for (int i = 0; i < counts[dest]; i++)
      {
        cache[dest][i] = null;
      }
      cache[dest] = null;
    }
    
    counts[dest] = 0;
  }
}
