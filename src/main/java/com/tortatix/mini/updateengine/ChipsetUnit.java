package com.tortatix.mini.updateengine;

// Value type of UpdateEngineActivity.ChipsetInfo; nothing reads a member of it.
public class ChipsetUnit
{
}
