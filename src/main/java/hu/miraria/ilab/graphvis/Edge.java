/*
 * Plain holder for an edge: two endpoint objects, an origin object and a direction code starting
 * at 0.
 */
package hu.miraria.ilab.graphvis;

class Edge {
 Xob from,to;
 Xob origin;
 int dir;
 Edge(Xob a,Xob b,Xob originx) {from=a;to=b;origin=originx;dir=0;}
}
