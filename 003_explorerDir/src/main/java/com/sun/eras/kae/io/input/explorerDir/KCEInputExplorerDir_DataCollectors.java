package com.sun.eras.kae.io.input.explorerDir;

// Handles the DataCollectors class, the root of DataCollector facts, with the same lookup as DataCollector.
public class KCEInputExplorerDir_DataCollectors extends KCEInputExplorerDir_DataCollector {
}
