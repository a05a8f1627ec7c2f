package hu.miraria.ilab.graphvis;

import java.io.Serializable;

/**
Some of the states of the DataProvider.
    */

class DPState implements Serializable
{ boolean lowercase;
  boolean accent;
  int searchOnlyThisType;
}
